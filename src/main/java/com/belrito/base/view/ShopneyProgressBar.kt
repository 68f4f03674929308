/*
 * A ProgressBar subclass that adds nothing, with the two-argument constructor used by layout
 * inflation.
 */
package com.belrito.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class ShopneyProgressBar(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs)
