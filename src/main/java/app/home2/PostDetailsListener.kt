package app.home2

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.lorlevex.news.R

/**
 * Page listener of a card's slideshow: the dot in [indicatorBar] under the shown slide turns
 * active and the others inactive. [itemCount] is the number of slides and dots.
 */
class PostDetailsListener(
    val indicatorBar: LinearLayout,
    val adapter: SlideshowAdapter,
    val viewPager: ViewPager2,
    val itemCount: Int,
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        if (itemCount <= 0) return
        val selected = position % itemCount
        for (index in 0 until indicatorBar.childCount) {
            val indicator = (indicatorBar.getChildAt(index) as? ViewGroup)?.getChildAt(0) ?: continue
            indicator.setBackgroundResource(if (index == selected) R.drawable.eds_indicator_active else R.drawable.eds_indicator_inactive)
        }
    }
}
