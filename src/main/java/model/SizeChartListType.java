/*
 * A Gson TypeToken naming ArrayList<SizeChart>, so a JSON array deserializes into size charts.
 */
package model;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import sizechart.SizeChart;

public class SizeChartListType extends TypeToken<ArrayList<SizeChart>> {
}
