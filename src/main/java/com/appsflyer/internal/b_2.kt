package com.appsflyer.internal

import com.belrito.base.fragment.GroupShowcaseFragment

/** Lets go of the showcase pager's adapter once the fragment is destroyed. */
class b_2(private val fragment: GroupShowcaseFragment, private val kind: Int) : Runnable {
    override fun run() {
        fragment.groupVp.adapter = null
    }
}
