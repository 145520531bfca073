package callbacks

import androidx.viewpager2.widget.ViewPager2
import app.home2.CarouselViewHolder

/**
 * A step posted to a view's queue, run once the view is laid out; [kind] picks it and fixes the
 * type of [target]. 7: a home carousel ([target] its CarouselViewHolder) marks the indicator of
 * the page its pager shows.
 */
class ListUpdateCallback(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            7 -> {
                val holder = target as CarouselViewHolder
                holder.updateIndicators((holder.binding.content as ViewPager2).currentItem)
            }
        }
    }
}
