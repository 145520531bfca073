package app.feed

import android.app.Activity
import android.webkit.WebViewClient

/**
 * Base web client of the embedded web views (feed embeds, live chat, article embeds): keeps the
 * host activity and the title that pages opened from the embed are shown under.
 */
open class EmbedWebClient(val activity: Activity, val title: String) : WebViewClient()
