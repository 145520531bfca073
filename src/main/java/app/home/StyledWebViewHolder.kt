/*
 * A list item with a card, a click region, an action label and a WebView. Once a page finishes
 * loading, style.css is read from the app assets and injected into the page head as a style
 * element through a javascript: URL.
 */
package app.home

import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.lorlevex.news.R

class StyledWebViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView), WebCallback {

    /**
     * Must be assigned before onPageFinished runs; otherwise the lateinit access throws and is
     * absorbed by the catch there.
     */
    lateinit var webView: WebView

    val cardView: MaterialCardView = itemView.findViewById(R.id.card_view)
    val clickRegion: View = itemView.findViewById(R.id.click_region)
    val actionText: TextView = itemView.findViewById(R.id.action_text)

    var styleInjected: Boolean = false

    override fun onPageFinished() {
        try {
            val inputStream = itemView.context.assets.open("style.css")
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            inputStream.close()

            // Base64-encoding keeps quotes and newlines in the CSS from breaking the JavaScript
            // string literal; the page decodes it with atob.
            Base64.encodeToString(buffer, Base64.NO_WRAP).let {
                webView.loadUrl(
                    "javascript:(function() {" +
                        "var parent = document.getElementsByTagName('head').item(0);" +
                        "var style = document.createElement('style');" +
                        "style.type = 'text/css';" +
                        "style.innerHTML = window.atob('" + it + "');" +
                        "parent.appendChild(style)" +
                        "})()",
                )
            }
        } catch (e: Exception) {
            // Any failure, such as a missing asset, is only printed, and the page stays unstyled.
            e.printStackTrace()
        }
    }
}
