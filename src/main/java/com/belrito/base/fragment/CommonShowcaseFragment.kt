/*
 * Builds a showcase page entirely in code. It looks the showcase up in Realm's default instance by
 * the "showcaseId" argument, then stacks a centred 20sp title over a centre-cropped image that
 * Glide loads from the showcase's image URL. newInstance creates the fragment with that argument
 * set.
 */
package com.belrito.base.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import io.realm.Realm
import util.RealmQueries

/** One showcase page: its title and image, read from Realm. */
class CommonShowcaseFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If no showcase matches, showcase is null, so the title stays empty and Glide is given a
        // null URL instead of the code failing.
        val showcase = RealmQueries.getShowcaseById(Realm.getDefaultInstance(), requireArguments().getString("showcaseId"))
        val title = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 20f
            text = showcase?.title
        }
        val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        Glide.with(this).load(showcase?.imageUrl).into(image)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            // -1 is MATCH_PARENT in both directions.
            addView(image, LinearLayout.LayoutParams(-1, -1))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(showcaseId: String, source: String) = CommonShowcaseFragment().apply {
            arguments = Bundle().apply { putString("showcaseId", showcaseId) }
        }
    }
}
