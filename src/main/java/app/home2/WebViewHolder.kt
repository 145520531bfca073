/*
 * Renders a node's web view block inside a recycler row. Construction creates one
 * HorizontalScrollWebView, configures it, inserts it first into the switchButton frame and
 * registers a JavaScript bridge named Android that resizes it. bind finds the block-title node
 * through PostCardBinder and shows or hides a read-more footer. It then either sizes the frame
 * from the declared width and height and loads inline HTML, injecting a height-polling script when
 * the page finishes, or loads an external URL through ExternalWebHolder. The WebView is reused
 * across binds, so each bind that reaches the load step replaces its webViewClient first.
 */
package app.home2

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.databinding.FiveViewBinding
import com.lansano.otpublishers.headless.databinding.BlockReadMoreBinding
import com.lansano.otpublishers.headless.databinding.VendorListItemBinding
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.view.HorizontalScrollWebView
import app.webview.WebViewCallbacks
import util.ViewFinder
import app.util2.AppUtils
import app.article.ClickDispatcher
import listeners.PostActionListener
import analytics.identity.dp

class WebViewHolder(
    val adapter: EdsNodeAdapter,
    val binding: VendorListItemBinding
) : RecyclerView.ViewHolder(binding.root as LinearLayout) {

    /**
     * Created once per holder and reused for every node bound to this row.
     */
    val webView = HorizontalScrollWebView(itemView.context)

    init {
        val context = itemView.context
        AppUtils.getUserAgent(context)?.let {
            webView.settings.userAgentString = it
        }
        AppUtils.configureWebView(webView)

        // The page script reports its content height through this bridge
        webView.addJavascriptInterface(
            HeightJsInterface { height ->
                webView.post {
                    webView.layoutParams = webView.layoutParams.apply {
                        this.height = (height * context.resources.displayMetrics.density).toInt()
                    }
                }
            },
            "Android"
        )

        // The WebView starts full width with wrapped height, a top margin of 16 dp, and side
        // margins from dimension resources.
        webView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            setMargins(
                context.resources.getDimensionPixelSize(R.dimen.item_margin_left),
                16.dp(),
                context.resources.getDimensionPixelSize(R.dimen.item_margin_right),
                0.dp()
            )
        }
        (binding.switchButton as FrameLayout).addView(webView, 0)


        // Callbacks are attached only when the adapter's listener is an Fragment; otherwise they stay
        // unset.
        if(adapter.listener is Fragment) {
            webView.webViewCallback = ViewFinder.findCallback(WebViewCallbacks::class.java, adapter.listener as Fragment) as WebViewCallbacks
        }
    }

    val context = itemView.context
    /**
     * This script polls the body's scrollHeight every 300 ms and reports each change through the
     * bridge named Android. It stops after more than 10 consecutive unchanged readings, so about
     * 3.3 seconds of stable height.
     */
    val script = """
            (function() {
                var lastHeight = 0;
                var stableCount = 0;
                var interval = setInterval(function() {
                    var height = document.body.scrollHeight;
                    if (height === lastHeight) {
                        stableCount += 1;
                        if (stableCount > 10) { clearInterval(interval); }
                    } else {
                        stableCount = 0;
                        lastHeight = height;
                        Android.onHeight(height);
                    }
                }, 300);
            })();
            """
    fun bind(node: NodeWrapper, listener: PostActionListener) {
        // Only a block-title node that carries a webview definition is accepted.
        val nodeFilter: (NodeWrapper) -> Boolean = { it.webview != null }
        val (placeholderLayout, webviewLayout, moreActionLayout) = with(binding) {
            Triple(vlItems as ConstraintLayout, switchButton as FrameLayout, showMore as ConstraintLayout)
        }
        val blockTitleNode = PostCardBinder.findBlockTitleNode(placeholderLayout, node, listener)?.takeIf(nodeFilter)
        // Without such a node, bind returns before touching the footer or the WebView, so they
        // keep whatever the previous bind left.
        if (blockTitleNode == null) return
        val showReadMore =
            node.meta?.showReadMore == true || blockTitleNode.meta?.showReadMore == true
        // The node's own link takes priority, and the title node's link is the fallback.
        val targetUrl = node.link ?: blockTitleNode.link
        // bottom read more
        if (showReadMore && !targetUrl.isNullOrEmpty()) {
            moreActionLayout.visibility = View.VISIBLE
            (BlockReadMoreBinding.bindReadMore(moreActionLayout).blockReadMore as TextView).text =
                context.getString(R.string.default_read_more)
            moreActionLayout.setOnClickListener(ClickDispatcher(26, listener, targetUrl))
        } else {
            moreActionLayout.visibility = View.GONE
            moreActionLayout.setOnClickListener(null)
        }

        val webview = blockTitleNode.webview ?: return

        if (webview.url.isNullOrEmpty()) {
            val width = webview.width
            val height = webview.height

            // The frame height follows the declared aspect ratio. For example, a 1080-pixel screen
            // with columnWeight 0.5 gives a column width of 540, and a 16 by 9 webview gives a
            // ratio of 1.78, so the column height is 303.
            if (width != 0 && height != 0) {
                val screenWidth = webviewLayout.resources.displayMetrics.widthPixels
                val columnWidth =
                    screenWidth * adapter.columnWeight
                val aspectRatio = width.toFloat() / height.toFloat()
                val columnHeight = (columnWidth / aspectRatio).toInt()
                webviewLayout.layoutParams = webviewLayout.layoutParams.apply {
                    this.height = columnHeight
                }
                webView.layoutParams =
                    (webView.layoutParams as FrameLayout.LayoutParams).apply {
                        this.width = columnWidth.toInt()
                        this.height = columnHeight
                    }

            } else {
                // If either dimension is zero, the frame wraps its content, and the height
                // reported by the script sizes the WebView.
                webviewLayout.layoutParams =
                    webviewLayout.layoutParams.apply {
                        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
            }
            // The stored HTML fragment is wrapped in a minimal document with small top and bottom
            // padding. A null fragment gives an empty body.
            val contentHtml =
                "<!DOCTYPE HTML><html><body style='margin:0; padding-top:1px; padding-bottom:12px;'>" + (webview.html ?: "")
            val html =
                contentHtml.plus("</body></html>")

            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String?) {
                    // The height script is injected after every finished page load, and it reports
                    // through the bridge registered at construction.
                    view.evaluateJavascript(script, null)
                }
            }

            // The fixed base URL gives relative links and resources in the fragment an origin to
            // resolve against.
            webView.loadDataWithBaseURL(
                "https://www.newsapp.example",
                html,
                "text/html",
                "utf-8",
                null
            )
        } else {
            // External pages go through ExternalWebHolder instead, so the inline height script is
            // not injected on this path.
            webView.webViewClient = ExternalWebHolder(listener,this)
            webView.loadUrl(webview.url)
        }
    }
}
