package app.dispatch4

import android.util.Log
import androidx.viewpager2.widget.ViewPager2
import app.home.HomeNewsFragment
import app.home2.CarouselViewHolder2
import app.ui.LiveStreamCheckEvent
import app.ui.SettingsViewModel
import com.lorlevex.news.features.epochcasts.NestedScrollableHost
import com.lorlevex.news.features.home.HomeActivity

/**
 * Runs one of several actions picked by kind. Each branch casts target and argument to its own
 * types, so a kind paired with the wrong objects throws ClassCastException.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val viewModel = target as SettingsViewModel
                val activity = argument as HomeActivity
                viewModel.trigger.setValue(LiveStreamCheckEvent())
                val handler = activity.handler
                // This queues mCheckLiveStreamRunnable on the activity handler again after 60,000
                // ms (one minute).
                handler.postDelayed(activity.mCheckLiveStreamRunnable, 60_000L)
            }
            3 -> {
                val viewPager = target as ViewPager2
                val fragment = argument as HomeNewsFragment
                // A null adapter counts as zero items, so oldMax is -1 and nothing happens.
                val oldCount = viewPager.adapter?.itemCount ?: 0
                val oldMax = oldCount - 1
                if (oldMax >= 0) {
                    // For example, with 5 items and currentPosition 7, the position is clamped to
                    // 4.
                    val adjustedPosition = fragment.currentPosition.coerceIn(0, oldMax)
                    if (viewPager.currentItem != adjustedPosition) {
                        viewPager.setCurrentItem(adjustedPosition, false)
                    } else {
                        // The fragment reference is refreshed only when the pager is already on
                        // that page. It keeps its old value when the adapter has no cached
                        // fragment there.
                        fragment.currentFragment =
                            fragment.pagerAdapter?.getCachedFragment(adjustedPosition)
                                ?: fragment.currentFragment
                    }
                }
            }
            else -> {
                val viewHolder = target as CarouselViewHolder2
                val recyclerView = argument as NestedScrollableHost
                // Any exception from sizing is logged and swallowed, so the caller never sees it.
                try {
                    viewHolder.applyAspectRatio(recyclerView.width)
                } catch (e: Exception) {
                    Log.e("NewsTopAdapter", "exception: $e")
                }
            }
        }
    }
}
