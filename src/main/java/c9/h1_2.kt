package c9

import com.belrito.base.fragment.GroupShowcaseFragment

/** Binds the showcase pages again once the fragment's views are restored. */
class h1_2(private val fragment: GroupShowcaseFragment, kind: Int) : Runnable {
    override fun run() {
        fragment.groupVp.adapter?.notifyDataSetChanged()
    }
}
