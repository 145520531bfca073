/*
 * Collects live-count data for an article detail screen. It shows each count on the video
 * controller and, when the interval is positive, waits that long before putting a new
 * OnlineCountRequest with the same tag into the view model's tipCounter.
 */
package app.article

import jm.ArticleDetailFragment

import android.util.Log
import com.lorlevex.news.server.json.RawLiveCountResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class LiveCountCollector2(
    private val owner: ArticleDetailFragment,
    private val tag: String
) : FlowCollector<RawLiveCountResponse.Data?> {
    override suspend fun emit(value: RawLiveCountResponse.Data?) {
        handleLiveCount(value)
    }

    private suspend fun handleLiveCount(data: RawLiveCountResponse.Data?) {
        if (data == null) return
        Log.d("LIVE_COUNT", "Bind first")
        owner.videoController?.setOnlineCount(data.liveCount)
        if (data.intervalSec <= 0) return
        Log.d("LIVE_COUNT", "Bind interval refresh")
        // intervalSec is in seconds, so 30 waits 30000 ms. Because emit is suspended here, the
        // upstream flow waits as well.
        delay(data.intervalSec * 1000L)
        val vm = owner.articleViewModel
        if (vm != null) {
            vm.tipCounter.value = OnlineCountRequest(tag, true)
        }
    }
}
