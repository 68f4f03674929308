package util

import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.belrito.base.R
import com.belrito.base.adapter.ProductDetailImagePagerAdapter
import model.Product
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

object ProductMediaHelper {
    /** Fills the root's image_pager with the product's media and attaches its titles indicator; returns the pager's adapter. */
    @JvmStatic
    fun setupMedia(product: Product?, root: ViewGroup?, autoPlay: Boolean, volume: Float): ProductDetailImagePagerAdapter {
        val pager = root!!.findViewById<ViewPager>(R.id.image_pager)
        val adapter = ProductDetailImagePagerAdapter(product!!.media, autoPlay, volume)
        pager.adapter = adapter
        root.findViewById<ScrollingPagerIndicator>(R.id.titles).attachToPager(pager)
        return adapter
    }
}
