/*
 * Shows a web page in a WebView that is built in code rather than taken from the layout. onCreate
 * reads the URL and id from the arguments and registers a dialog-result listener and a back-press
 * callback. onViewCreated binds the views, then creates and configures the WebView and clears all
 * cookies. It then adds a theme query parameter to the URL and stores the result in a shared Ref.
 * That Ref is passed to observers on activity-scoped subscription and access view models.
 * onDestroy detaches and destroys the WebView.
 */
package app.article

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.AppViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.media3.exoplayer.source.preload.CallbackForwarder
import paywall.AccessViewModel
import app.account.ClickHandler
import app.account.SubscriptionViewModel
import app.callbacks.ActionLambda
import app.container.AppContainer
import app.dispatch2.HtmlUtils
import app.home.HomeFeedViewModel
import app.ui.BackPressedHandler
import app.ui.FunctionObserver
import app.ui.ConsentPurposes
import app.util2.AppUtils
import com.lorlevex.news.R
import app.analytics.ResettableConfig
import kotlin.jvm.internal.Ref
import web.ui.WebChromeDispatcher
import java.util.Calendar

class CommentFragment : Fragment(R.layout.fragment_comment) {

    lateinit var tvMessage: TextView
    /**
     * Nullable so that view creation and onDestroy can check for an existing instance, release it,
     * and clear the field.
     */
    var webView: WebView? = null
    lateinit var viewModel: NotificationViewModel
    /**
     * Stays 0 until onCreate runs, and becomes -1 when the arguments carry no id.
     */
    var articleId: Long = 0L
    var articleUrl: String? = null
    var pendingJsResult: JsResult? = null
    lateinit var progressBar: ProgressBar
    lateinit var webViewContainer: ViewGroup
    lateinit var addCommentButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the URL stays null and the id stays 0.
        arguments?.let {
            it.getString("extra_article_title")
            articleUrl = it.getString("extra_article_url")
            articleId = it.getLong("extra_article_id", -1L)
        }

        // With this fragment as lifecycle owner, results arrive only while it is at least started,
        // and the listener is dropped when it is destroyed.
        childFragmentManager.setFragmentResultListener(
            "CommentFragment_CONFIRM_DIALOG_KEY_WEB_VIEW",
            this,
            CallbackForwarder(this, 26)
        )

        // Tied to this fragment's lifecycle, the callback is active only while it is started and
        // is removed on destroy.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressedHandler(this, 19))
    }

    override fun onDestroy() {
        // The WebView is removed from its container before destroy(), and the field is nulled so
        // it is not destroyed twice.
        webView?.let {
            it.removeAllViews()
            webViewContainer.removeView(webView)
            it.destroy()
            webView = null
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webViewContainer = view.findViewById(R.id.web_view_container)
        val titleView = view.findViewById<TextView>(R.id.title)
        tvMessage = view.findViewById(R.id.message)
        addCommentButton = view.findViewById(R.id.bt_add_comment)
        progressBar = view.findViewById(R.id.progress_bar)
        val closeButton = view.findViewById<ImageButton>(R.id.btnClose)

        closeButton.setOnClickListener(ClickHandler(this, 6))
        titleView.visibility = View.GONE
        tvMessage.text = HtmlUtils.fromHtml(getString(R.string.comment_message))

        // Without an attached activity, setup stops here, before any WebView, view model or
        // observer exists.
        val ctx = activity ?: return
        // The fragment instance can outlive its view, so a WebView from an earlier view creation
        // is released before a new one replaces it.
        webView?.destroy()
        webView = WebView(ctx)
        webViewContainer.addView(webView)
        webView?.webViewClient = ArticleWebViewClient(ctx, this, "DeepLink $articleUrl")

        webView?.settings?.apply {
            javaScriptEnabled = true
            try {
                // Adds an app-specific suffix to the default agent; if this throws, the default
                // agent is kept.
                userAgentString = "$userAgentString${AppUtils.getUserAgent(ctx.applicationContext)}"
            } catch (ignored: Exception) {
            }
            setSupportZoom(true)
            domStorageEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }

        val parent = parentFragment
        if (parent is ResettableConfig) {
            // Page scripts can reach the logger as the global object Android, but only when the
            // parent fragment implements ResettableConfig.
            webView?.addJavascriptInterface(
                ElementClickLogger(articleId, parent),
                "Android"
            )
        }

        webView?.webChromeClient = WebChromeDispatcher(this, 2)
        webView?.setBackgroundColor(ContextCompat.getColor(view.context, R.color.transparent))

        // Clearing without a callback runs asynchronously, and flush then persists the empty
        // store, so pages start without earlier cookies.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()

        viewModel = ViewModelProvider(this, AppViewModelFactory(2))[NotificationViewModel::class.java]
        // Shared with the observers below
        val urlWithTheme = Ref.ObjectRef<Uri>()
        val uri = Uri.parse(articleUrl ?: "")
        urlWithTheme.element = uri
        // The Ref ends up holding the article URL with a theme parameter set to the name of the
        // theme saved in preferences.
        urlWithTheme.element = with(AppUtils) { uri.setQueryParameter(
            "theme",
            AppUtils.getThemeName(ctx, AppContainer.appHelper.getInstance().sharedPrefs.theme)
        ) }
        val activity1 = requireActivity()
        val subscriptionViewModel = ViewModelProvider(activity1)[SubscriptionViewModel::class.java]
        // Both view models belong to the activity, so their state is shared beyond this fragment,
        // while the observers stop when this view is destroyed.
        subscriptionViewModel.scope.observe(
            viewLifecycleOwner,
            FunctionObserver(
                16,
                ConsentPurposes(this, urlWithTheme, ctx, 10)
            )
        )

        val accessViewModel = ViewModelProvider(requireActivity())[AccessViewModel::class.java]
        accessViewModel.accessState.observe(
            viewLifecycleOwner,
            FunctionObserver(16, ActionLambda(2, urlWithTheme, this))
        )

        // This view model is scoped to the fragment; the current wall-clock time in milliseconds
        // is logged with action code 3.
        val homeFeedViewModel = ViewModelProvider(this)[HomeFeedViewModel::class.java]
        homeFeedViewModel.logAction(3, java.util.Calendar.getInstance().timeInMillis)
    }
}
