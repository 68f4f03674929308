package com.appsflyer.internal

import com.belrito.base.fragment.GroupShowcaseFragment

/** Lets go of the showcase pager's adapter once the fragment is destroyed. */
class b_2(private val fragment: GroupShowcaseFragment, kind: Int) : Runnable {
    override fun run() {
        fragment.groupVp.adapter = null
    }
}
