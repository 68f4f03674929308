package com.belrito.base.fragment

/** Lets go of the showcase pager's adapter once the fragment is destroyed. */
class ReleaseShowcasePager(private val fragment: GroupShowcaseFragment) : Runnable {
    override fun run() {
        fragment.groupVp.adapter = null
    }
}
