/*
 * Common base for the app's activities; it adds nothing to FragmentActivity.
 */
package com.belrito.base.activity;

import androidx.fragment.app.FragmentActivity;

public class BelritoBaseActivity extends FragmentActivity {
}
