/*
 * Throttled click listener that casts target according to kind and forwards the click. Depending
 * on kind, it retries or dismisses through an OfferActionListener fragment, pops a back stack,
 * sends a null result to a StringCallback that ViewFinder finds, or invokes a slideshow photo
 * handler.
 */
package app.offer

import android.view.View
import app.feed.ThrottledClickListener
import app.health.HealthFragment2
import history.HistoryFragment
import app.home2.SlideshowAdapter
import util.ViewFinder
import app.home.ShortVideoAdapter
import app.home.WebNewsFragment

/** Click listener that runs the action selected by [kind] on [target]. */
class DispatchClickListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : ThrottledClickListener() {

    override fun onThrottledClick(view: View) {
        when (kind) {
            0 -> {
                val listener = (target as LoginHereViewHolder).owner.fragment
                // When the adapter holds no fragment, the click does nothing.
                if (listener != null) {
                    (listener as OfferActionListener).onRetry()
                }
            }
            1 -> {
                val listener = (target as ContinueViewHolder).listener.fragment
                if (listener != null) {
                    (listener as OfferActionListener).onDismiss()
                }
            }
            2 -> (target as HealthFragment2).parentFragmentManager.popBackStack()
            // If ViewFinder returns no StringCallback, the ?. call skips onResult.
            3 -> ViewFinder.findCallback(StringCallback::class.java, target as HistoryFragment)?.onResult(null)
            4 -> {
                val holder = target as WebNewsFragment
                ViewFinder.findCallback(StringCallback::class.java, holder)?.onResult(null)
                // The page view is tracked even when no callback was found.
                holder.trackPageView()
            }
            // Any kind outside 0 to 5 falls to the last branch, which expects a SlideshowAdapter
            // target.
            5 -> (target as ShortVideoAdapter).videoContainer.parentFragmentManager.popBackStack()
            else -> (target as SlideshowAdapter).onPhotoClick.invoke()
        }
    }
}
