package com.belrito.base.fragment

/** Binds the showcase pages again once the fragment's views are restored. */
class RefreshShowcasePages(private val fragment: GroupShowcaseFragment) : Runnable {
    override fun run() {
        fragment.groupVp.adapter?.notifyDataSetChanged()
    }
}
