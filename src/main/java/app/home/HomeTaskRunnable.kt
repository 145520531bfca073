/*
 * Runs a deferred HomeActivity task picked by the kind code. Kind 0 advances the live stream alert
 * to the next stream, shows it, and reposts the activity's rotate task with the delay that
 * showLiveAlert returns. This keeps the alert cycling while there is more than one stream. Every
 * other kind shows the same long promo-not-eligible toast.
 */
package app.home

import android.widget.Toast
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

internal class HomeTaskRunnable(
        private val activity: HomeActivity,
        private val kind : Int
) : Runnable {

    override fun run() { when(kind) {

        0 ->  run {
            val items = activity.liveStreams
            if (items == null || items.isEmpty()) {
                return
            }
            val liveStreamIndex = activity.liveStreamIndex
            // At index -1 the task returns without advancing or reposting, which ends the cycle.
            if (liveStreamIndex == -1) {
                return
            }
            // The index wraps around: with 3 streams, index 2 goes to 0 and index 0 goes to 1.
            val newIndex = if (liveStreamIndex < items.size - 1) {
                activity.liveStreamIndex + 1
            } else {
                0
            }
            activity.liveStreamIndex = newIndex
            val showAlertInMs = activity.showLiveAlert(
                items[activity.liveStreamIndex].label,
                items[activity.liveStreamIndex].title
            )
            // With a single stream the alert is shown once and the task is not reposted.
            if (items.size > 1) {
                activity.handler.postDelayed(activity.mRotateLiveAlertTask, showAlertInMs)
            }

        }

        1 ->  run {

            Toast.makeText(
                activity,
                R.string.subs_promo_offer_not_eligible,
                Toast.LENGTH_LONG
            )
                .show()

        }

        2 -> run {
            Toast.makeText(
                activity,
                R.string.subs_promo_offer_not_eligible,
                Toast.LENGTH_LONG
            )
                .show()
        }

        else -> run {
            Toast.makeText(
                activity,
                R.string.subs_promo_offer_not_eligible,
                Toast.LENGTH_LONG
            )
                .show()
        }
    }
    }
}
