package app.videodetail

import com.lorlevex.news.db.entities.PostWrapper
import app.news.views.WallType

/**
 * Saved normal header. reinitViews replays it through playUrl onto newly bound views.
 */
data class NormalHeader(val videoUrl: String, val headerSection: PostWrapper) : WallType() {
    // The hash includes a trailer flag that is always false
    override fun hashCode(): Int =
        (videoUrl.hashCode() * 31 + false.hashCode()) * 31 + headerSection.hashCode()

    override fun toString(): String =
        "Normal(videoUrl=$videoUrl, isTrailer=false, headerSection=$headerSection)"
}
