/*
 * A horizontal row of three equal-width chips built in code. A tap highlights only that chip,
 * stores it as selectedView and passes one sort option to the listener. setSortList must put at
 * least four options in sortList before any tap, because the chips read indices 0, 3 and 1.
 */
package com.belrito.base.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belrito.base.R
import models.SortOption
import utils.QuickSortListener

/** Three sort chips; chip i sorts by sortList[0], [3] or [1] and is highlighted in its own colour when picked. */
class ShopneyQuickSortView(context: Context) : LinearLayout(context) {
    private val colors = intArrayOf(R.drawable.rounded_quick_sort_bg2_orange, R.drawable.rounded_quick_sort_bg2_red, R.drawable.rounded_quick_sort_bg2_blue)
    private var listener: QuickSortListener? = null

    val sortList = ArrayList<SortOption>()
    var selectedView: View? = null
    /**
     * Each chip gets width 0 and weight 1 so all three take equal shares, and it adds itself to
     * this layout as it is built.
     */
    val optionViews = List(3) { index ->
        TextView(context).apply {
            id = generateViewId()
            gravity = Gravity.CENTER
            setPadding(0, 24, 0, 24)
            background = ContextCompat.getDrawable(context, R.drawable.rounded_quick_sort_bg1)
            setOnClickListener { select(index) }
            this@ShopneyQuickSortView.addView(this, LayoutParams(0, -2, 1f))
        }
    }
    val firstOptionText = optionViews[0]
    val secondOptionText = optionViews[1]
    val thirdOptionText = optionViews[2]
    val firstOptionView: View = firstOptionText
    val secondOptionView: View = secondOptionText
    val thirdOptionView: View = thirdOptionText
    val quickSortListener get() = listener

    fun setSortList(list: List<SortOption>) {
        sortList.clear()
        sortList.addAll(list)
    }

    fun setQuickSortListener(listener: QuickSortListener?) {
        this.listener = listener
    }

    private fun select(index: Int) {
        optionViews.forEachIndexed { i, view ->
            view.background = ContextCompat.getDrawable(context, if (i == index) colors[i] else R.drawable.rounded_quick_sort_bg1)
        }
        selectedView = optionViews[index]
        // Chip 0 sends sortList[0], chip 1 sends sortList[3] and chip 2 sends sortList[1]; with
        // the order BaseListFragment.buildSortList produces, that is the default order, newest,
        // and price low to high.
        listener?.onQuickSort(sortList[intArrayOf(0, 3, 1)[index]])
    }
}
