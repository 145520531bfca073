/*
 * Shows a web page for one category inside a fragment, set up from the arguments read in onCreate:
 * category id, URL, title and whether the toolbar layout is used. onViewCreated builds a fresh
 * WebView, wires its clients and settings, and derives initialUrl from the URL and the current
 * theme query; loadInitialUrl then loads it once, called both from a posted callback and on each
 * resume. The WebView follows the fragment lifecycle, paused and resumed with it, its cache
 * cleared on stop and destroyed in onDestroy. The health category also gets a disclaimer footer,
 * and analytics attributes are built from the category id and title.
 */
package app.home

import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import devoptions.BackPressedCallback
import web.ui.WebChromeDispatcher
import com.google.android.material.appbar.AppBarLayout
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lorlevex.news.R
import com.lorlevex.news.view.HorizontalScrollWebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.background.AppPreferences
import app.container.AppContainer
import util.ViewFinder
import app.ui.DispatchingKeyListener
import app.util2.AppUtils
import app.util2.FooterVisibility
import app.util2.ResumePauseObserver
import app.health.LinkInterceptClient
import app.webview.WebViewCallbacks
import java.util.Locale

/**
 * As a ResettableConfig it supplies page tracking attributes through defaultConfig and restarts
 * its view timer in onReset.
 */
class WebNewsFragment : Fragment(), ResettableConfig {
    // Tracking.
    var startTime: Long = 0
    /**
     * Only read in this class; it stays 0 unless another class assigns it.
     */
    var pageNumber: Int = 0

    /**
     * Assigned in onViewCreated; trackPageView must not run before that, or the lateinit access
     * throws.
     */
    lateinit var trackingRepository: d_2

    // UI.
    lateinit var progressBar: ProgressBar
    /**
     * These footer fields are set only for the health category; reading them for any other
     * category throws UninitializedPropertyAccessException.
     */
    lateinit var tvFooter: TextView
    lateinit var footerSpacer: Space
    /**
     * Nullable because it is created in onViewCreated and replaced when the view is recreated;
     * every use goes through ?. so lifecycle callbacks before creation do nothing.
     */
    var webView: HorizontalScrollWebView? = null

    // Initial load.
    var categoryId: Int = 0
    var initialUrl: String? = null
    /**
     * Set once loadUrl has been called; loadInitialUrl checks it together with webView.url to
     * avoid reloading on every resume.
     */
    var urlLoaded = false
    var webUrl: String? = null
    var title: String? = ""
    var showToolbar: Boolean = false

    // Video.
    var fullscreenVideoView: ViewGroup? = null
    var appBar: AppBarLayout? = null
    var videoFullscreen: Boolean = false
    var fullscreenContainer: FrameLayout? = null
    var fullscreenCallback: WebChromeClient.CustomViewCallback? = null

    // Orientation.
    var orientation: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(ResumePauseObserver())
        arguments?.let { arguments ->
            categoryId = arguments.getInt(ARG_CATEGORY_ID, -1)
            webUrl = arguments.getString(ARG_WEB_URL)
            title = arguments.getString(ARG_TITLE, "")
            showToolbar = arguments.getBoolean(ARG_SHOW_TOOLBAR, false)

            // Handle back presses when the toolbar is shown.
            if (showToolbar) {
                // Registered with this fragment as lifecycle owner, so the callback is active only
                // while the fragment is started and is removed when it is destroyed.
                requireActivity().onBackPressedDispatcher.addCallback(
                    this,
                    BackPressedCallback(this, 9),
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = if (showToolbar) {
        inflater.inflate(R.layout.fragment_web_with_toolbar, container, false)
    } else {
        inflater.inflate(R.layout.fragment_web_news, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null webView, meaning the view was never created, is skipped.
        webView?.destroy()
    }

    override fun onPause() {
        webView?.onPause()
        // pauseTimers is process-wide: it pauses JavaScript timers of every WebView in the app,
        // and onResume undoes it with resumeTimers.
        webView?.pauseTimers()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        webView?.resumeTimers()
        // Retries the initial load on every resume; loadInitialUrl skips it once a page is
        // showing.
        loadInitialUrl()
    }

    override fun onStop() {
        super.onStop()
        // Passing true also deletes the disk cache files, and the WebView cache is shared by the
        // whole app.
        webView?.clearCache(true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Save initial orientation.
        orientation = requireActivity().resources.configuration.orientation

        // Back button for toolbar (only when present in the layout).
        view.findViewById<Toolbar>(R.id.toolbar)?.apply {
            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            setNavigationOnClickListener {
                // Navigation finishes the whole host activity rather than popping only this
                // fragment.
                requireActivity().finish()
            }
        }

        val webViewContainer = view.findViewById<ViewGroup>(R.id.web_view_container)
        trackingRepository = AppContainer.appHelper.getInstance().consentState

        view.findViewById<TextView>(R.id.text_title)?.text = title

        if (categoryId == CATEGORY_ID_HEALTH) {
            // Health disclaimer footer under the WebView.
            footerSpacer = view.findViewById(R.id.placeholder)
            tvFooter = view.findViewById(R.id.tv_footer)
            tvFooter.movementMethod = LinkMovementMethod.getInstance()
            // Hidden by default.
            tvFooter.visibility = View.GONE
            // The LinkMovementMethod set above is what lets link spans in the footer text respond
            // to taps.
            FooterVisibility.linkifyFooter(
                tvFooter,
                tvFooter.context.getString(R.string.health_footer_disclaimer),
                tvFooter.context.getString(R.string.health_footer_disclaimer_click_span),
            )
        }

        progressBar = view.findViewById(R.id.progress_bar)
        // The field outlives the view, so a WebView left from an earlier view of this fragment is
        // destroyed before it is replaced.
        webView?.destroy()
        val newWebView = HorizontalScrollWebView(requireContext())
        newWebView.webViewCallback = ViewFinder.findCallback(WebViewCallbacks::class.java, this)
        webView = newWebView
        webViewContainer.addView(newWebView)
        activity?.let {
            // Example: category 12 with a null webUrl gives category/12/null; %d is formatted with
            // the default locale's digits.
            val analyticsCategory = String.format(
                Locale.getDefault(),
                "category/%d/%s",
                categoryId,
                webUrl,
            )
            webView?.webViewClient = LinkInterceptClient(it, analyticsCategory, this, 1)
        }
        appBar = view.findViewById(R.id.app_bar)
        fullscreenVideoView = view.findViewById(R.id.fullscreen_video_view)

        webView?.settings?.apply {
            javaScriptEnabled = true
            setSupportZoom(true)

            domStorageEnabled = true
            databaseEnabled = true

            // Automatically size text for readability.
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

            // Lets pages start media playback without a tap.
            mediaPlaybackRequiresUserGesture = false
            try {
                // Appends to the WebView's default user agent; if building the suffix throws, the
                // default string is kept.
                userAgentString += AppUtils.getUserAgent(requireContext())
            } catch (e: Exception) {
            }
            // Enable dark mode.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(this, true)
            }
        }
        webView?.setOnKeyListener(DispatchingKeyListener(this, 8))
        webView?.webChromeClient = WebChromeDispatcher(this, 4)

        val density = resources.displayMetrics.density
        webView?.setOnScrollChangeListener(ScrollSyncListener(this, density, categoryId == CATEGORY_ID_HEALTH))

        // Prepare initial URL.
        initialUrl = webUrl?.takeIf { it.isNotEmpty() }?.let { url ->
            val context = requireContext()
            val themeQuery = AppUtils.getThemeQuery(context, AppPreferences.getInstance(context).theme)
            v_2.i(url, themeQuery)
        }

        // Deferred to the view's message queue, so it runs after onViewCreated returns; whichever
        // of this and onResume calls loadInitialUrl first does the load.
        view.post {
            loadInitialUrl()
            trackPageView()
        }
    }

    fun trackPageView() {
        val analyticsTitle = if (title == "Election") "Election" else title
        val analyticsCategory = String.format(
            Locale.getDefault(),
            "category/%d/%s",
            categoryId,
            title,
        )
        // The elapsed time is sent in whole seconds since startTime, e.g. 12500 ms gives 12; if
        // onReset never ran, startTime is 0 and this is the time since boot.
        trackingRepository.s(
            -1L,
            "",
            categoryId.toString(),
            analyticsTitle ?: "",
            "",
            "",
            "",
            "",
            "",
            analyticsCategory,
            (SystemClock.elapsedRealtime() - startTime) / 1000,
            pageNumber,
            analyticsCategory,
            "category",
            "",
            "",
            null,
        )
    }

    fun loadInitialUrl() {
        // Does nothing until onViewCreated has set both initialUrl and webView.
        initialUrl?.let { url ->
            webView?.let { webView ->
                // May be invoked several times (on resume and after the view is created);
                // only loads when nothing has been loaded yet.
                if (!urlLoaded || webView.url.isNullOrEmpty()) {
                    webView.loadUrl(url)
                    urlLoaded = true
                }
            }
        }
    }

    /**
     * Builds the same category/<id>/<title> string as trackPageView and uses it as both title and
     * current_url, e.g. categoryId 7 with title News gives category/7/News for both.
     */
    override fun defaultConfig(): PageTrackingAttributes {
        val analyticsTitle = if (title == "Election") "Election" else title
        val analyticsCategory = String.format(
            Locale.getDefault(),
            "category/%d/%s",
            categoryId,
            title,
        )
        return PageTrackingAttributes(
            title = analyticsCategory,
            current_url = analyticsCategory,
            page_type = "category",
            primary_category = categoryId.toString(),
            primary_category_name = analyticsTitle ?: "",
        )
    }

    override fun onReset() {
        // elapsedRealtime keeps counting during deep sleep and is not affected by wall-clock
        // changes, so the measured duration stays consistent.
        startTime = SystemClock.elapsedRealtime()
    }

    companion object {
        private const val ARG_CATEGORY_ID = "category_id"
        private const val ARG_WEB_URL = "web_url"
        private const val ARG_TITLE = "extra_title"
        private const val ARG_SHOW_TOOLBAR = "extra_show_toolbar"
        /**
         * Only this category gets the disclaimer footer and a true health flag for the scroll
         * listener.
         */
        private const val CATEGORY_ID_HEALTH = 53

        @JvmStatic
        fun hideSystemBars(fragment: WebNewsFragment) {
            // insetsController exists only from API 30 (R); on older versions both helpers do
            // nothing, as they do when the fragment has no activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                fragment.activity?.window?.insetsController?.hide(
                    WindowInsets.Type.systemBars(),
                )
            }
        }

        @JvmStatic
        fun showSystemBars(fragment: WebNewsFragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                fragment.activity?.window?.insetsController?.show(
                    WindowInsets.Type.systemBars(),
                )
            }
        }
    }
}
