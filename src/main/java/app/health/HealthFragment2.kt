/*
 * Shows one fixed health category page in a WebView that it builds in code, inside a layout with
 * an optional toolbar, a footer disclaimer and a progress bar. onCreate sets the category id,
 * address and title. onViewCreated uses those values to configure the WebView and load the page
 * with a theme query appended. onStop clears the WebView cache and onDestroyView detaches and
 * destroys it. onReset marks the start of a visit, and sendTrackingEvent reports the seconds since
 * that mark together with scrollPosition.
 */
package app.health

import android.graphics.Paint
import android.os.Bundle
import android.os.SystemClock
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import androidx.webkit.WebSettingsCompat
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.R
import androidx.webkit.WebViewFeature
import app.container.AppContainer
import app.background.AppPreferences
import app.home.MoreLinkListener
import app.home.PopListener
import app.offer.DispatchClickListener
import app.ui.DispatchingKeyListener
import app.util2.AppUtils
import app.util2.FooterVisibility
import java.util.Locale
import web.ui.ScrollSyncListener
import web.ui.WebChromeDispatcher

class HealthFragment2 : Fragment(), ResettableConfig, PopListener {

    var categoryId = 0
    var url: String? = null
    var title: String? = null

    // Web view
    lateinit var mWebView: NestedScrollWebView
    /**
     * Read by sendTrackingEvent as the scroll value to report; this class itself only sets the
     * initial 0.
     */
    var scrollPosition = 0

    // Footer
    lateinit var tvFooter: TextView

    /**
     * An elapsed-realtime mark set by onReset. If onReset never runs it stays 0, so the reported
     * duration becomes the time since device boot.
     */
    var startTimeMillis = 0L

    lateinit var trackingRepository: d_2

    val sectionName = "NewsHealth"

    /**
     * Built fresh on each call, so primary_category follows the current categoryId: "0" before
     * onCreate and "53" after it.
     */
    override fun defaultConfig(): PageTrackingAttributes =
        PageTrackingAttributes(
            post_id = 0L, primary_category = categoryId.toString(), primary_category_name = sectionName,
            current_url = sectionName, clean_url = sectionName, page_type = "category", referrer = null
        )

    lateinit var progressBar: ProgressBar

    /**
     * These fixed values must be in place here, because onViewCreated reads title and url and
     * defaultConfig reads categoryId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        categoryId = 53
        url = "https://www.news-portal.example/health"
        title = "Health"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_web_news, container, false
        )
    }

    /**
     * mWebView is only created in onViewCreated, so this relies on the view having been created
     * before the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        mWebView.clearCache(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up as nullable so that layouts without a toolbar are tolerated; the navigation
        // icon and click handler are set only when one exists.
        val toolbar = view.findViewById<Toolbar?>(R.id.toolbar)
        toolbar?.let {
            it.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            it.setNavigationOnClickListener(DispatchClickListener(this, 2))
        }
        trackingRepository = AppContainer.appHelper.getInstance().consentState
        tvFooter = view.findViewById(R.id.tv_footer)
        // Link movement is needed for the clickable span added by linkifyFooter to react to taps;
        // the footer itself starts hidden.
        tvFooter.movementMethod = LinkMovementMethod.getInstance()
        tvFooter.visibility = View.GONE

        FooterVisibility.linkifyFooter(
            tvFooter,
            tvFooter.context.getString(R.string.health_footer_disclaimer),
            tvFooter.context.getString(R.string.health_footer_disclaimer_click_span)
        )

        val webViewContainer = view.findViewById<ViewGroup>(R.id.web_view_container)

        // text title
        val tvTitle = view.findViewById<TextView?>(R.id.text_title)
        tvTitle?.setText(title)

        progressBar = view.findViewById(R.id.progress_bar)
        mWebView = NestedScrollWebView(requireContext())
        webViewContainer.addView(mWebView)

        getActivity()?.let { activity ->
            // Set Web view client
            mWebView.setWebViewClient(
                LinkInterceptClient(
                    activity,
                    java.lang.String.format(
                        Locale.getDefault(), CATEGORY_URL, categoryId, url
                    ),
                    this,
                    0
                )
            )
        }
        mWebView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, Paint())
        val webSettings: WebSettings = mWebView.getSettings()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setSupportZoom(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING)
        // The app suffix is appended to the default user agent; if building it throws, the default
        // string stays in place.
        try {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + AppUtils.getUserAgent(requireContext()))
        } catch (e: Exception) {
        }

        // The compat setter is called only when the feature check passes, since not every WebView
        // supports it.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSettings, true)
        }

        mWebView.setOnKeyListener(DispatchingKeyListener(this, 7))
        mWebView.setWebChromeClient(WebChromeDispatcher(this, 3))

        val density = getResources().getDisplayMetrics().density
        mWebView.setOnScrollChangeListener(ScrollSyncListener(this, density, 2))

        // Nothing is loaded when url is null or empty. Otherwise the theme query for the saved
        // theme is appended before loading.
        url?.takeIf { it.isNotEmpty() }?.let {
            val urlWithParam = it + AppUtils.getThemeQuery(requireContext(),
                AppPreferences.getInstance(requireContext()).theme
            )
            mWebView.loadUrl(urlWithParam)
        }

        val ml = getParentFragment() as MoreLinkListener?
    }

    override fun onDestroyView() {
        (mWebView.parent as? ViewGroup)?.removeView(mWebView)
        mWebView.destroy()
        super.onDestroyView()
    }

    override fun onPopRequested() {
    }

    fun sendTrackingEvent() {
        // The duration is whole seconds since the last onReset, using integer division: a mark at
        // 10,000 ms and a call at 25,500 ms send 15.
        d_2.s(
            trackingRepository,
            -1L,
            "",
            categoryId.toString(),
            sectionName,
            "",
            "",
            "",
            "",
            "",
            sectionName,
            ((SystemClock.elapsedRealtime() - startTimeMillis) / 1000),
            scrollPosition,
            sectionName,
            "category",
            null,
            "",
            null,
            884736
        )
    }

    override fun onReset() {
        // Restarts the visit timer that sendTrackingEvent measures from.
        startTimeMillis = SystemClock.elapsedRealtime()
    }

    companion object {
        private const val CATEGORY_URL = "category/%d/%s"
    }
}
