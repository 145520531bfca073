package app.player2

import com.lorlevex.news.R

/** The video tab's pages, in pager order: the DortaDex list, then the Shorts. */
enum class VideoTab(val titleRes: Int) {
    DORTADEX(R.string.video_tab_dortadex),
    SHORTS(R.string.video_tab_shorts),
}
