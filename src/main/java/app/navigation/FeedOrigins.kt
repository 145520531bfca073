package app.navigation

import app.article.ItemBase

/**
 * Where a post detail was opened from, handed to HomeActivity's openArticle/openPostDetail as the
 * `origin` or `source` of the tap; told apart only by identity, as app.article.ItemType.
 */

/** The home feed's video section (TopNewsFragment.openVideoSection). */
object HomeFeedSource : ItemBase()

/** The breaking-news banner (BannerClickListener). */
object NewsBannerOrigin : ItemBase()

/** A section post inside the vertical video feed (VerticalVideoFragment). */
object VideoFeedOrigin : ItemBase()
