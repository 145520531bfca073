/*
 * Shows an article or portal page in a runtime-built WebView and measures how long the user stayed
 * on it. onCreate stamps the session start, reads the intent extras, rewrites the URL through
 * portalUrl, configures the WebView and its clients, and loads either the URL with a theme query
 * or inline HTML. hideCustomView leaves a fullscreen custom view by showing webViewContainer again
 * in place of fullscreenContainer. onDestroy calls it if such a view is still present, then logs a
 * Braze event and tears down the WebView. When the up button closes an EpochFun page,
 * trackPageExit computes the stay and passes it with the URL details to trackingRepository.
 */
package com.lorlevex.news.features

import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.R
import androidx.webkit.WebSettingsCompat
import app.container.AppContainer
import java.util.Locale
import app.ui.BackPressedHandler
import app.util2.AppUtils
import web.ui.ArticleWebViewClient
import web.ui.ScrollSyncListener
import web.ui.WebChromeDispatcher
import androidx.webkit.WebViewFeature

class WebViewActivity : AppCompatActivity() {

    lateinit var trackingRepository: d_2
    /**
     * This holds the elapsedRealtime milliseconds from onCreate. trackPageExit moves it forward to
     * lastEventTime, so each exit counts only the time since the previous one.
     */
    var sessionStartTime: Long = 0
    /**
     * This is zero until the first trackPageExit call, which sets it to the time of that exit.
     */
    var lastEventTime: Long = 0
    var pagePosition = 0
    /**
     * When non-empty, trackPageExit reports this URL and overridePosition instead of mArticleUrl
     * and pagePosition. Both are cleared after every call.
     */
    var overrideUrl = ""
    var overridePosition = 0

    lateinit var webViewContainer: ViewGroup
    var fullscreenContainer: FrameLayout? = null
    /**
     * hideCustomView clears this and customViewCallback. onDestroy treats a non-null customView as
     * the sign that a fullscreen view is still shown.
     */
    var customView: View? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null

    var webView: WebView? = null
    lateinit var progressBar: ProgressBar
    lateinit var mArticleUrl: String
    lateinit var mArticleData: String
    /**
     * This is empty when the extra is missing. onOptionsItemSelected checks it for "EpochFun" to
     * decide whether to track the exit.
     */
    lateinit var toolbarTitle: String
    lateinit var mPublisher: String
    var baseWebViewUrl: String? = null
    var iamPageName: String? = null

    companion object {
        /**
         * trackPageExit resets overridePosition to this value after each report.
         */
        const val DEFAULT_INDEX = 0

        /** The games portal's pages (PortalFun, EpochFun) open at the portal's app address. */
        @JvmStatic
        fun portalUrl(url: String): String = url.replace(
            "https://www.lorlevex.com/epochfun",
            "https://api.lorlevex.com/mkt_app/epochfun",
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        // Registering with the activity as lifecycle owner ties the back callback to this
        // activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, BackPressedHandler(this, 11))

        setContentView(R.layout.activity_webview)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the bottom system-bar inset becomes padding, so the content stays above the
            // navigation bar. The insets are returned unconsumed.
            v.setPadding(0, 0, 0, systemBarsInsets.bottom)
            insets
        }

        val intent = intent
        trackingRepository = AppContainer.appHelper.getInstance().consentState
        // elapsedRealtime is monotonic, so wall-clock changes cannot distort the durations
        // computed from this stamp.
        sessionStartTime = SystemClock.elapsedRealtime()

        mArticleUrl = intent.getStringExtra("extra_article_url") ?: ""
        mArticleUrl = portalUrl(mArticleUrl)
        baseWebViewUrl = intent.getStringExtra("extra_base_webview_url")
        mArticleData = intent.getStringExtra("extra_article_data") ?: ""
        mPublisher = intent.getStringExtra("extra_publisher") ?: ""
        iamPageName = intent.getStringExtra("EXTRA_BRAZE_IAM_PAGE_NAME")

        // 自訂的全螢幕模式行為
        webViewContainer = findViewById(R.id.web_view_container)
        // fullscreenContainer and webViewContainer swap visibility when a custom view is hidden.
        fullscreenContainer = findViewById(R.id.fullscreen_container)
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
        toolbarTitle = intent.getStringExtra("extra_toolbar_title") ?: ""
        if (!TextUtils.isEmpty(mPublisher)) {
            textTitle.setText(mPublisher.uppercase(Locale.getDefault()))
        } else if (!TextUtils.isEmpty(toolbarTitle)) {
            textTitle.text = toolbarTitle
        } else {
            textTitle.setText(getString(R.string.article_details))
        }

        progressBar = findViewById(R.id.progress_bar)

        webView = WebView(this)
        webViewContainer.addView(webView)

        webView?.webViewClient = ArticleWebViewClient(this, 1)

        val webSettings = webView?.settings
        if (webSettings != null) {
            webSettings.javaScriptEnabled = true
            webSettings.setSupportZoom(true)
            webSettings.builtInZoomControls = true
            webSettings.displayZoomControls = false
            webSettings.domStorageEnabled = true
            try {
                val appUserAgent = AppUtils.getUserAgent(this)
                val settingsUserAgent = webSettings.userAgentString
                webSettings.userAgentString = settingsUserAgent + appUserAgent
            } catch (e: Exception) {
                // keep the default user agent
            }
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSettings, true)
            }
        }

        val chromeClient = WebChromeDispatcher(this, 1)
        webView?.webChromeClient = chromeClient

        val density = resources.displayMetrics.density
        webView?.setOnScrollChangeListener(ScrollSyncListener(this, density, 0))

        // A URL takes precedence over inline data, and the theme query from AppUtils is appended
        // to the URL string as it is. When both are empty, nothing loads.
        if (!TextUtils.isEmpty(mArticleUrl)) {
            val appPreferences = AppContainer.appHelper.getInstance().sharedPrefs
            webView?.loadUrl(mArticleUrl + AppUtils.getThemeQuery(this, appPreferences.getTheme()))
        } else if (!TextUtils.isEmpty(mArticleData)) {
            webView?.loadDataWithBaseURL(baseWebViewUrl, mArticleData, "text/html", "utf-8", null)
        }
    }

    override fun onDestroy() {
        if (customView != null) {
            // The custom view is hidden first so its callback is notified before the WebView is
            // destroyed.
            hideCustomView()
        }

        if (!TextUtils.isEmpty(iamPageName)) {
            Braze.getInstance(this)
                .logCustomEvent("back_to_iam", BrazeProperties().addProperty("page_name", iamPageName))
        }

        // The WebView is detached before destroy() is called, then nulled so later code cannot use
        // the destroyed instance.
        webView?.removeAllViews()
        webViewContainer.removeView(webView)
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            // finish() does not stop this method, so the exit is still tracked afterwards, and
            // only for titles containing "EpochFun".
            if (toolbarTitle.contains("EpochFun")) {
                trackPageExit()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun hideCustomView() {
        // fullscreenContainer is hidden and webViewContainer is shown again. The callback is told
        // the view is gone before both references are cleared, and keep-screen-on is dropped.
        fullscreenContainer?.removeView(customView)
        fullscreenContainer?.visibility = View.GONE
        webViewContainer.visibility = View.VISIBLE
        customViewCallback?.onCustomViewHidden()
        customView = null
        customViewCallback = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun trackPageExit() {
        // URL and position are taken as a pair: both come from the override fields when
        // overrideUrl is set, otherwise both come from the defaults.
        val url = if (TextUtils.isEmpty(overrideUrl)) mArticleUrl else overrideUrl
        val position = if (TextUtils.isEmpty(overrideUrl)) pagePosition else overridePosition
        val type = "page"
        val endPos = "https://www.lorlevex.com".length
        val startPos = url.indexOf("https://www.lorlevex.com")
        // The path is everything after the first occurrence of the site prefix. For the prefix
        // followed by /news/story-123 it is /news/story-123, and a URL without the prefix gives an
        // empty path.
        val path = if (startPos < 0) "" else url.substring(startPos + endPos)
        val articleIdLong = try {
            // The id is the text after the last hyphen, so story-123 yields 123. With no hyphen,
            // the whole URL is parsed and fails, and trailing non-digits also fail, giving -1 in
            // both cases.
            url.substring(url.lastIndexOf("-") + 1, url.length).toLong()
        } catch (e: Exception) {
            -1L
        }
        // For example, with a session start of 10000 ms and an exit at 75500 ms the stay is 65 s.
        // On the next call the start becomes 75500, so an exit at 80000 counts 4 s.
        if (sessionStartTime < lastEventTime) {
            sessionStartTime = lastEventTime
        }
        lastEventTime = SystemClock.elapsedRealtime()
        // converting milliseconds to seconds
        val duration = (lastEventTime - sessionStartTime) / 1000

        // The computed id, URL, seconds, position and path are passed here along with the fixed
        // labels EpochFun, page and android_webview.
        trackingRepository.r(
            articleIdLong,
            "",
            "",
            "EpochFun",
            "",
            "",
            "",
            "",
            "",
            url,
            duration,
            position,
            false,
            path,
            type,
            false,
            "",
            "",
            null,
            "android_webview",
        )
        // The overrides are cleared so the next call falls back to mArticleUrl and pagePosition.
        overrideUrl = ""
        overridePosition = DEFAULT_INDEX
    }
}
