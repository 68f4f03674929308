/*
 * Sets each grid cell's offsets from its column index, so the spacing is shared evenly across
 * columns.
 */
package com.belrito.base.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Equal gaps between the grid's columns and rows and along its edges. */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, includeEdge: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // With spanCount 3 and spacing 30, column 0 gets left 30 and right 10, column 1 gets 20
        // and 20, and column 2 gets 10 and 30; only the first row gets a top gap.
        outRect.set(spacing - column * spacing / spanCount, if (position < spanCount) spacing else 0, (column + 1) * spacing / spanCount, spacing)
    }
}
