package homefeed

import app.article.ItemBase

/** A section post of the health page opened in the detail screen (HealthFragment); see app.navigation.FeedOrigins. */
object DetailOrigin : ItemBase()
