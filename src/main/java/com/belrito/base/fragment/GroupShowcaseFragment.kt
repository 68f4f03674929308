/*
 * Shows the items of one group showcase as swipeable pages, one child showcase fragment per item.
 * onCreateView loads the group by the id in the arguments, copies its items into showcases and
 * drops any whose own showcase is missing or outside its active dates. The pager adapter reads
 * that list for both its page count and its pages. The adapter is attached after a short delay and
 * returns to the page remembered in onPause. Delayed runnables built from this fragment are posted
 * when the view state is restored and when the fragment is destroyed.
 */
package com.belrito.base.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import model.ShowcaseGroupItem

import io.realm.RealmList
import io.realm.Realm

import util.CommonUtils
import util.RealmQueries

import resources.R

class GroupShowcaseFragment : BaseFragment() {
    /**
     * This is the page index saved in onPause. A value above zero makes the delayed setup return
     * to that page instead of page 0.
     */
    private var lastPosition: Int = 0
    private lateinit var showcaseId: String

    var showcases: RealmList<ShowcaseGroupItem> = RealmList()
    lateinit var groupVp: ViewPager2

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_group_showcase, container, false)

        groupVp = view.findViewById(R.id.viewPager)
        groupVp.offscreenPageLimit = 5
        groupVp.isSaveEnabled = false
        groupVp.isNestedScrollingEnabled = true
        // A missing argument falls back to an empty id, which is passed to the lookup as is.
        showcaseId = arguments?.getString("showcaseId", "")?:""
        showcases.clear()
        val showcase = RealmQueries.getShowcaseById(Realm.getDefaultInstance(), showcaseId)
        // orEmpty leaves the list empty when no showcase matches the id, so the pager then has no
        // pages.
        showcases.addAll(showcase?.getGroupItems().orEmpty())
        val invalidShowcases = RealmList<ShowcaseGroupItem>()
        showcase?.getGroupItems()?.forEach {
            val internalShowcase = RealmQueries.getShowcaseById(Realm.getDefaultInstance(), it.getShowcaseId())
            // An item is dropped when its referenced showcase is gone or CommonUtils reports it
            // inactive for its start and end dates. For example, a group of two items with one
            // expired ends up as a single page.
            if (internalShowcase == null || !CommonUtils.isShowcaseActive(internalShowcase.getStartDate(), internalShowcase.getEndDate())) {
                invalidShowcases.add(it)
            }
        }
        if (invalidShowcases.isNotEmpty()) {
            showcases.removeAll(invalidShowcases)
        }
        // Adapter setup runs 10 ms later on the main thread and reads groupVp at that moment.
        Handler(Looper.getMainLooper()).postDelayed({
            val pagerAdapter = ShowcasePagerAdapter(requireActivity())
            groupVp.adapter = pagerAdapter
            var pos = 0
            // A saved position of 0 cannot be told apart from no saved page, so both take the else
            // branch, whose callback adds nothing beyond the default behaviour.
            if (lastPosition > 0) {
                pos = lastPosition
            } else {
                groupVp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                    }
                })
            }
            groupVp.setCurrentItem(pos,false)
        }, 10L)

        return view
    }

    override fun onDestroy() {
        Handler(Looper.getMainLooper()).postDelayed(ReleaseShowcasePager(this), 100L)
        super.onDestroy()
    }

    override fun onPause() {
        // This reads groupVp, so it relies on onCreateView having already set it.
        lastPosition = groupVp.currentItem
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save the viewpager Position
        outState.putInt("groupPosition", groupVp.currentItem)
    }

    override fun onStop() {
        super.onStop()
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Handler(Looper.getMainLooper()).postDelayed(RefreshShowcasePages(this), 50L)
    }

    inner class ShowcasePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = showcases.size

        override fun createFragment(position: Int): Fragment {
            // showcases is read at call time, so a change to the list after the adapter is set
            // changes what each position maps to. The !! requires a non-null entry at every
            // position.
            val groupItem = showcases[position]
            return CommonShowcaseFragment.newInstance(groupItem!!.getShowcaseId(), "groupShowcase")
        }
    }
}
