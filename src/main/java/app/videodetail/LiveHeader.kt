/*
 * Holds a live header's info, video URL and section as one header state value, printed with the
 * label Live.
 */
package app.videodetail

import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.json.RawLiveInfo
import app.news.views.WallType

data class LiveHeader(val liveInfo: RawLiveInfo, val headerVideoUrl: String, val headerSection: PostWrapper) : WallType() {
    override fun toString(): String =
        "Live(liveInfo=$liveInfo, headerVideoUrl=$headerVideoUrl, headerSection=$headerSection)"
}
