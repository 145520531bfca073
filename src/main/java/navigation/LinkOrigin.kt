package navigation

import app.article.ItemBase

/** An article opened from a deep link (TaggedHolder's link interception); see app.navigation.FeedOrigins. */
object LinkOrigin : ItemBase()
