package app.videodetail

import app.news.views.WallType

/**
 * Saved empty header: hideViews stores it and reinitViews replays it through hideViews.
 */
class EmptyHeader private constructor() : WallType() {
    override fun toString(): String = "None"

    companion object {
        @JvmField
        val none = EmptyHeader()
    }
}
