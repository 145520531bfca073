package app.font

import android.os.Handler
import androidx.viewpager2.widget.ViewPager2
import app.home2.SlideshowAdapter

/**
 * The one main-story slideshow on screen: its adapter (with the slides' players), pager, page
 * callback and the handler that posts its autoplay task. A new slideshow bind replaces them; a
 * recycled main story clears them.
 */
object SlideshowState {
    @JvmField var adapter: SlideshowAdapter? = null
    @JvmField var pager: ViewPager2? = null
    @JvmField var pageListener: ViewPager2.OnPageChangeCallback? = null
    @JvmField var handler: Handler? = null
    @JvmField var advanceTask: Runnable? = null
}
