/*
 * Handles throttled taps on the home screen's live-event UI, with the action fixed by the
 * construction type: 0 hides the bottom sheet, 1 opens the selected live stream, and anything else
 * dismisses the live alert. It reads and writes HomeActivity's live state directly. liveIndex
 * marks the selected stream (-1 for none), and layoutHiddenByLive records whether the alert hid
 * the bottom sheet.
 */
package app.home

import android.view.View
import app.article.ItemType
import app.feed.ThrottledClickListener
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.features.home.HomeActivity

class LiveBannerClickListener(
    private val activity: HomeActivity,
    private val type: Int
) : ThrottledClickListener() {
    override fun onThrottledClick(view: View) {
        when (type) {
            0 -> {
                // Plain hide
                activity.layoutBottomSheet.visibility = View.GONE
            }
            1 -> {
                // Tap live banner → open the selected live stream
                activity.myEvent.track("watch_live_event")
                // The event is tracked even when no stream is selected; the log call and
                // navigation need a stream list and a non-negative liveIndex.
                if (activity.liveStreams != null && activity.liveIndex >= 0) {
                    d_2.n(
                        activity.serviceLocator.consentState,
                        "LiveBanner",
                        "CategoryBottomSoft",
                        "Live",
                        activity.liveStreams!![activity.liveIndex].title,
                        activity.liveStreams!![activity.liveIndex].link,
                        null,
                        activity.defaultConfig
                    )
                    // The detail screen opens by the stream's id, the same entry whose title and
                    // link were just logged.
                    val cardId: Long = activity.liveStreams!![activity.liveIndex].id
                    activity.openPostDetail(
                        cardId, false,
                        false,
                        "NotificationCenter",
                        null,
                        true, emptyList(),
                        null,
                        false,
                        null,
                        ItemType.first
                    )
                }
            }
            else -> {
                // Hide button
                activity.liveIndex = -1
                // liveIndex was reset to -1 just above, so later live-banner taps do nothing until
                // a stream is selected again.
                activity.mLiveAlertContainer.visibility = View.GONE
                // The sheet is restored only if the live alert hid it, and the flag is cleared so
                // the restore happens once.
                if (activity.layoutHiddenByLive) {
                    activity.layoutBottomSheet.visibility = View.VISIBLE
                    activity.layoutHiddenByLive = false
                }
                d_2.n(
                    activity.serviceLocator.consentState,
                    "LiveHideButton",
                    "CategoryBottomSoft",
                    "Hide",
                    null,
                    null,
                    null,
                    activity.defaultConfig
                )
            }
        }
    }
}
