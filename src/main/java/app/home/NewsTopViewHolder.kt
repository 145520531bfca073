/*
 * Holds a top-news card with a banner image and a WebView that the adapter creates and this holder
 * adds into the card at full width. The holder passes itself to createWebView as the WebCallback.
 * When onPageFinished is called, it reads style.css from assets, Base64-encodes it and injects it
 * into the page's head as a style element through a javascript: URL.
 */
package app.home

import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.feed.EmbedWebClient
import com.google.android.material.card.MaterialCardView
import com.lorlevex.news.R
import java.io.InputStream

class NewsTopViewHolder(
    private val adapter: HomeNewsAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView), WebCallback {

    val bannerImage: ImageView = itemView.findViewById(R.id.banner_image)
    val cardView: MaterialCardView = itemView.findViewById(R.id.card_view)
    val webView: WebView = adapter.createWebView(this)
    private var pageLoaded: Boolean = false

    init {
        // Add the WebView to a frame layout in the cardview.
        cardView.addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        webView.isFocusable = false
        webView.webViewClient = EmbedWebClient(adapter.activity, "")
    }

    override fun onPageFinished() {
        try {
            val inputStream: InputStream = itemView.context.assets.open("style.css")
            // available() is taken as the file size, and one read call fills the buffer.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()

            // NO_WRAP keeps the Base64 on one line so it fits inside the single-quoted JavaScript
            // string passed to atob.
            val encoded = Base64.encodeToString(buffer, Base64.NO_WRAP)

            webView.loadUrl("javascript:(function() {" + "var parent = document.getElementsByTagName('head').item(0);" + "var style = document.createElement('style');" + "style.type = 'text/css';" + // Tell the browser to BASE64-decode the string into your script !!!
                "style.innerHTML = window.atob('$encoded');" + "parent.appendChild(style)" + "})()")
        } catch (e: Exception) {
            // Errors are only printed, and the page is left without the stylesheet.
            e.printStackTrace()
        }
    }

}
