/*
 * Shows an article's comment page in a WebView that is built in code, using the article id, URL,
 * title and comment count from the fragment arguments. onViewCreated fills the header, sets up the
 * WebView, clears cookies and adds a theme query parameter to the page URI. It then hands that URI
 * to observers on a SubscriptionViewModel and an AccessViewModel. CommentWebChromeClient stores a
 * pending JavaScript confirm() in confirmResult, and the result listener from onCreate confirms it
 * when the dialog reports back. onDestroyView detaches and destroys the WebView.
 */
package app.article

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import paywall.AccessViewModel
import app.callbacks.ActionLambda
import app.home.HomeFeedViewModel as NewsBannerFragmentViewModel
import app.analytics.ResettableConfig
import app.container.AppContainer
import app.dispatch2.HtmlUtils as TextFormatter
import app.ui.BackPressedHandler
import app.ui.FunctionObserver
import app.ui.ConsentPurposes
import app.ui.NavClickListener
import util.Logger2
import app.account.ClickHandler as FragmentClickListener
import app.account.SubscriptionViewModel
import app.util2.AppUtils
import com.lorlevex.news.R
import java.util.Calendar
import kotlin.jvm.internal.Ref

class CommentPageFragment : Fragment(R.layout.fragment_comment_page) {
    var articleUrl: String? = null
    var articleId: Long = 0
    var webView: WebView? = null
    /**
     * CommentWebChromeClient.onProgressChanged reads this field. It is assigned in onViewCreated
     * before the chrome client is attached.
     */
    lateinit var mProgressBar: ProgressBar
    lateinit var webViewContainer: ViewGroup
    lateinit var tvMessage: TextView
    var addCommentButton: Button? = null
    var commentCount = 0
    var articleTitle: String? = null
    /**
     * Set by CommentWebChromeClient.onJsConfirm and used by the fragment result listener in
     * onCreate, which only ever calls confirm() on it.
     */
    var confirmResult: JsResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Completes the pending JavaScript confirm() when the dialog returns its result
        parentFragmentManager.setFragmentResultListener("CommentPageFragment_CONFIRM_DIALOG_KEY_WEB_VIEW", this) { _, _ ->
            if (confirmResult != null) {
                confirmResult!!.confirm()
                // Clearing the field means a second result delivery finds null and does nothing.
                confirmResult = null
            }
        }
        val activity = activity
        if (activity != null) {
            // The fragment is the lifecycle owner, so the dispatcher only runs this callback while
            // the fragment is at least started.
            activity.onBackPressedDispatcher.addCallback(this, BackPressedHandler(this, 20))
        }
    }

    override fun onDestroyView() {
        // Child views are removed and the WebView is taken out of its container before destroy().
        // Nulling the field afterwards makes later ?. calls do nothing.
        webView?.removeAllViews()
        webViewContainer.removeView(webView)
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity ?: return
        val navView = view.findViewById<Toolbar>(R.id.toolbar)
        navView.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        navView.setNavigationOnClickListener(FragmentClickListener(this, 7))
        webViewContainer = view.findViewById(R.id.web_view_container)
        val tvComment = view.findViewById<TextView>(R.id.tv_comment)
        val title = view.findViewById<TextView>(R.id.title)
        tvMessage = view.findViewById(R.id.message)
        addCommentButton = view.findViewById(R.id.bt_add_comment)
        val guidelines = view.findViewById<TextView>(R.id.guidelines)
        val args = arguments
        if (args != null) {
            // Missing keys fall back to -1 for the id and the count, and to null for the URL and
            // the title.
            articleId = args.getLong("extra_article_id", -1L)
            articleUrl = args.getString("extra_article_url")
            articleTitle = args.getString("extra_article_title")
            commentCount = args.getInt("extra_comment_count", -1)
            Logger2.log("CommentPageFragment", "AAA mArticle: " + articleUrl)
        }
        // The count both chooses the plural form and fills its format argument. Without arguments
        // the count stays at its initial 0.
        tvComment.text = resources.getQuantityString(R.plurals.n_comment, commentCount, commentCount)
        // A null or empty title hides the view; otherwise the title is shown with its HTML markup
        // rendered.
        if (TextUtils.isEmpty(articleTitle)) {
            title.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
            title.text = TextFormatter.fromHtml(articleTitle)
        }
        tvMessage.text = TextFormatter.fromHtml(getString(R.string.comment_message))
        mProgressBar = view.findViewById(R.id.progress_bar)
        // The WebView is created here instead of in the layout, so onDestroyView can remove it and
        // destroy it.
        webView = WebView(requireContext())
        webViewContainer.addView(webView)
        guidelines.setOnClickListener(NavClickListener(activity, 2))
        webView?.webViewClient = ArticleWebViewClient(activity, this, "DeepLink $articleUrl")
        val webSettings = webView?.settings
        webSettings?.javaScriptEnabled = true
        try {
            webSettings?.userAgentString = webSettings?.userAgentString + AppUtils.getUserAgent(requireContext())
        } catch (e: Exception) {
            // The default user agent is kept when the suffix can't be added
        }
        webSettings?.setSupportZoom(true)
        webSettings?.domStorageEnabled = true
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        // The "Android" script interface exists only when the host activity implements
        // ResettableConfig.
        if (activity is ResettableConfig) {
            // The interface object gets the article id and the activity as a ResettableConfig.
            webView?.addJavascriptInterface(ElementClickLogger(articleId, activity as ResettableConfig), "Android")
        }
        webView?.webChromeClient = CommentWebChromeClient(this, activity)
        webView?.setBackgroundColor(resources.getColor(R.color.transparent))
        // Every cookie is cleared and the store flushed each time the view is created.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        // The URI is kept in a shared Ref so that ConsentPurposes and ActionLambda both read the
        // same holder and see the value that includes the theme.
        val uri = Ref.ObjectRef<Uri>()
        uri.element = Uri.parse(articleUrl ?: "")
        // with(AppUtils) brings AppUtils' setQueryParameter extension into scope. The theme name
        // comes from the theme saved in shared preferences.
        uri.element = with(AppUtils) { uri.element.setQueryParameter("theme", AppUtils.getThemeName(requireActivity(), AppContainer.appHelper
                .getInstance().sharedPrefs.theme)) }
        // This view model is scoped to the fragment, while AccessViewModel below is taken from the
        // activity and is shared with its other fragments.
        val startTimeProvider by viewModels<SubscriptionViewModel>()
        // The observers are tied to viewLifecycleOwner, so they stop once the view is destroyed.
        startTimeProvider.scope.observe(viewLifecycleOwner, FunctionObserver(17, ConsentPurposes(uri, this, activity, 11)))
        val accessProvider = ViewModelProvider(requireActivity())[AccessViewModel::class.java]
        accessProvider.accessState.observe(viewLifecycleOwner, FunctionObserver(17, ActionLambda(3, uri, this)))
        val newsBannerFragmentViewModel: NewsBannerFragmentViewModel by viewModels()
        // Passes the current wall-clock time in milliseconds.
        newsBannerFragmentViewModel.logAction(3, Calendar.getInstance().timeInMillis)
    }
}
