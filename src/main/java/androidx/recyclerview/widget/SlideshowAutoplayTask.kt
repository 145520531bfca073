package androidx.recyclerview.widget

import android.os.Handler
import androidx.viewpager2.widget.ViewPager2

/**
 * The main-story slideshow's autoplay task (PostCardBinder): it shows the next of [itemCount]
 * slides, the first again after the last, and posts itself on [handler] for the next 6 seconds.
 */
class SlideshowAutoplayTask(private val pager: ViewPager2, private val itemCount: Int, private val handler: Handler) : Runnable {
    override fun run() {
        if (itemCount <= 0) return
        pager.currentItem = (pager.currentItem + 1) % itemCount
        handler.postDelayed(this, 6000L)
    }
}
