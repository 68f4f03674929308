package ui

import android.os.Bundle
import android.view.View
import com.belrito.base.activity.ScanActivity
import com.belrito.theme3.fragment.Theme3CategoryFragment

/** The empty list's button: start browsing all products. */
class NoProductClickListener(private val fragment: Theme3CategoryFragment) : View.OnClickListener {
    override fun onClick(v: View) = (fragment.activity as ScanActivity).show(Bundle().apply { putString("from", "ALL_PRODUCT") })
}

/** Closes the sort list. */
class SortLayoutClickListener(private val fragment: Theme3CategoryFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.hideSortViews()
}

/** Opens the sort list. */
class SortTextClickListener(private val fragment: Theme3CategoryFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.showSortViews()
}
