/*
 * Shows one page in a WebView built at runtime inside a container view, under a toolbar titled
 * with the publisher, a passed title or a default string. onCreate reads the intent extras,
 * rewrites one address prefix in the URL, configures the WebView's settings and clients, and then
 * loads either the URL or inline HTML. A toolbar menu item opens a dialog prefilled with the
 * current URL. onDestroy logs a Braze event when a page name was passed, then detaches and
 * destroys the WebView.
 */
package com.lorlevex.news.features

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import com.lorlevex.news.R
import androidx.webkit.WebSettingsCompat
import app.dialog.DismissClickListener
import app.dialog.UrlInputClickListener
import java.util.Locale
import app.ui.DispatchingKeyListener
import app.util2.AppUtils
import web.ui.ArticleWebViewClient
import web.ui.WebChromeDispatcher
import androidx.webkit.WebViewFeature

/**
 * WebView 測試頁
 */
class TestWebViewActivity : AppCompatActivity() {

    @JvmField
    var webView: WebView? = null
    lateinit var webViewContainer: ViewGroup
    lateinit var progressBar: ProgressBar
    /**
     * The URL, data and publisher fields fall back to an empty string when their extra is missing,
     * so these lateinit fields are always set once onCreate has run.
     */
    lateinit var mArticleUrl: String
    lateinit var mArticleData: String
    lateinit var mPublisher: String
    var baseWebViewUrl: String? = null
    /**
     * When this is non-empty, onDestroy logs the return event with it as the page name.
     */
    var iamPageName: String? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge lets content draw under the system bars, and the insets listener below
        // compensates for that.
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_test_webview)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, insets ->
            val topBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top inset becomes padding, so the content clears the status bar while the
            // bottom stays edge to edge. The insets are returned unconsumed so child views still
            // receive them.
            v.setPadding(0, topBarsInsets.top, 0, 0)
            insets
        }

        val intent = intent
        mArticleUrl = intent.getStringExtra("extra_article_url") ?: ""
        // Pages under one address prefix load from another host path instead. A URL without that
        // prefix is unchanged, and an empty URL stays empty.
        mArticleUrl = mArticleUrl.replace(
            "https://www.lorlevex.com/epochfun",
            "https://api.lorlevex.com/mkt_app/epochfun",
        )
        baseWebViewUrl = intent.getStringExtra("extra_base_webview_url")
        mArticleData = intent.getStringExtra("extra_article_data") ?: ""
        mPublisher = intent.getStringExtra("extra_publisher") ?: ""
        iamPageName = intent.getStringExtra("EXTRA_BRAZE_IAM_PAGE_NAME")

        webViewContainer = findViewById(R.id.web_view_container)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            // 顯示返回按鈕
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)

            // 將標題文字取消，改用自定義TextView顯示
            actionBar.setDisplayShowTitleEnabled(false)
        }

        val textTitle = findViewById<TextView>(R.id.text_title)
        val toolbarTitle = intent.getStringExtra("extra_toolbar_title")
        // Title priority is the publisher in upper case, then the passed toolbar title, then the
        // default string resource.
        if (!TextUtils.isEmpty(mPublisher)) {
            textTitle.setText(mPublisher.uppercase(Locale.getDefault()))
        } else if (!TextUtils.isEmpty(toolbarTitle)) {
            textTitle.text = toolbarTitle
        } else {
            textTitle.setText(getString(R.string.article_details))
        }

        progressBar = findViewById(R.id.progress_bar)

        // The WebView is created in code rather than inflated, which lets onDestroy remove it from
        // the container and destroy it.
        webView = WebView(this)
        webViewContainer.addView(webView)

        webView?.webViewClient = ArticleWebViewClient(this, 0)

        val webSettings = webView?.settings
        if (webSettings != null) {
            webSettings.javaScriptEnabled = true
            webSettings.setSupportZoom(true)
            webSettings.builtInZoomControls = true
            webSettings.displayZoomControls = false
            webSettings.domStorageEnabled = true
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            try {
                val appUserAgent = AppUtils.getUserAgent(this)
                val settingsUserAgent = webSettings.userAgentString
                // The app's agent string is appended to the WebView's default agent. If building
                // it throws, the default agent is left as it is.
                webSettings.userAgentString = settingsUserAgent + appUserAgent
            } catch (e: Exception) {
                // keep the default user agent
            }
            // The feature check is needed because the compat setter throws on WebView versions
            // without algorithmic darkening.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSettings, true)
            }
        }

        webView?.setOnKeyListener(DispatchingKeyListener(this, 5))

        val webChromeDispatcher = WebChromeDispatcher(this, 0)
        webView?.webChromeClient = webChromeDispatcher

        // A URL takes precedence over inline data. When both are empty, the WebView stays blank.
        if (!TextUtils.isEmpty(mArticleUrl)) {
            webView?.loadUrl(mArticleUrl)
        } else if (!TextUtils.isEmpty(mArticleData)) {
            // Relative links and resources in the HTML resolve against baseWebViewUrl, which may
            // be null.
            webView?.loadDataWithBaseURL(baseWebViewUrl, mArticleData, "text/html", "utf-8", null)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.test_webview_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // finish() does not return early, so the item still falls through to the other checks and
        // to the superclass handler.
        if (id == android.R.id.home) {
            finish()
        }
        if (id == R.id.test_webview) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("URL")
            val input = EditText(this)
            input.setText(mArticleUrl)
            builder.setView(input)
            builder.setPositiveButton("OK", UrlInputClickListener(input, this))
            builder.setNegativeButton("Cancel", DismissClickListener(2))
            builder.create().show()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The Braze event is logged only when a page name was supplied through the intent.
        if (!TextUtils.isEmpty(iamPageName)) {
            Braze.getInstance(this)
                .logCustomEvent("back_to_iam", BrazeProperties().addProperty("page_name", iamPageName))
        }

        // The WebView is detached from the container before destroy() is called, and the reference
        // is then nulled so later code cannot use the destroyed instance.
        webView?.removeAllViews()
        webViewContainer.removeView(webView)
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
