/*
 * Injects the bundled style.css into the page shown by this card's WebView once loading finishes.
 * webView must be set before onPageFinished runs, and any failure there, including an unset
 * webView or a missing asset, is only printed.
 */
package app.home

import android.util.Base64
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.lorlevex.news.R

class ArticleWebViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), WebCallback {
    lateinit var webView: WebView
    var styleInjected = false
    val cardView: MaterialCardView = itemView.findViewById(R.id.card_view)

    override fun onPageFinished() {
        try {
            val inputStream = itemView.context.assets.open("style.css")
            val bytes = ByteArray(inputStream.available())
            inputStream.read(bytes)
            inputStream.close()
            // Base64 with NO_WRAP turns the CSS into one line with no quotes or line breaks, so it
            // can sit inside the single-quoted script literal below, where window.atob decodes it
            // back in the page.
            val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)
            val js =
                "javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = window.atob('$encoded');parent.appendChild(style)})()"
            webView.loadUrl(js)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
