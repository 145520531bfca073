/*
 * Shows an article's live chat in a WebView that is built in code. onCreate reads the URLs from
 * the arguments. onViewCreated creates and configures the WebView inside the layout container,
 * clears cookies and connects the view models. onDestroyView detaches and destroys the WebView. A
 * live-count URL, when present, is posted to NotificationViewModel.tipCounter; when it is absent,
 * the comment-count group is hidden. The page address is held in one shared Ref holder that is
 * given to the observers of both the subscription scope and the access state.
 */
package app.article

import app.home.HomeFeedViewModel
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.lorlevex.news.R
import kotlinx.coroutines.launch
import paywall.AccessViewModel
import app.account.SubscriptionViewModel
import app.account.ClickHandler
import util.UserAgentUtils
import app.feed.EmbedWebClient as AppWebViewClient
import java.util.Calendar
import kotlin.jvm.internal.Ref

class LiveChatFragment : Fragment() {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null before the view exists and
     * after the view is torn down.
     */
    var webView: WebView? = null

    /**
     * Null when the argument is missing, which hides the comment count instead of requesting it.
     */
    private var liveCountUrl: String? = null
    private var articleUrl: String? = null
    private var articleId: Long = 0

    private lateinit var mViewModel: NotificationViewModel

    /**
     * View containing web view.
     */
    private lateinit var webViewContainer: ViewGroup
    private lateinit var commentCountText: TextView
    private lateinit var mCommentCountGroup: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, both URLs stay null.
        arguments?.let {
            liveCountUrl = it.getString("extra_live_count_api")
            articleUrl = it.getString("extra_article_url")
            it.getLong("extra_article_id", -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_live_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        commentCountText = view.findViewById(R.id.tv_comment)
        mCommentCountGroup = view.findViewById(R.id.comment_count_group)

        val btnCloseComment: ImageButton = view.findViewById(R.id.btnClose)
        webViewContainer = view.findViewById<ViewGroup>(R.id.web_view_container)

        // Closing pops the chat off the article's comment container (ClickHandler kind 8).
        btnCloseComment.setOnClickListener(ClickHandler(this, 8))

        (activity ?: return).also {
            // The WebView uses the activity as its context and is added to the container in code,
            // so onDestroyView must remove it again.
            webView = WebView(it).apply {
                webViewContainer.addView(this)
            }
            webView?.webViewClient = AppWebViewClient(it, "DeepLink $articleUrl")
            webView?.settings?.run {
                javaScriptEnabled = true
                // Any failure while building the suffix is swallowed, and the WebView keeps its
                // default user agent.
                try {
                    userAgentString = "$userAgentString${UserAgentUtils.suffix(it)}"
                } catch (e: Exception) {
                }
                setSupportZoom(true)
                domStorageEnabled = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            }
            // Back on key-up steps back through the WebView history while there is any; returning
            // false hands the key on to the rest of the screen.
            webView?.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP &&
                    webView?.canGoBack() == true
                ) {
                    webView?.goBack()
                    true
                } else {
                    false
                }
            }

            /**
             * Set WebView background transparent.
             */
            val transparent = getContext()?.let { context ->
                ContextCompat.getColor(context, R.color.transparent)
            }
            // If the fragment has no context, the WebView keeps its default background.
            if (transparent != null) {
                webView?.setBackgroundColor(transparent)
            }

            // Cookies are cleared and the removal is flushed each time the view is created, before
            // the observers below are registered.
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()

            mViewModel = ViewModelProvider(
                this,
                androidx.fragment.app.AppViewModelFactory(2)
            )[NotificationViewModel::class.java]

            // Live count is requested only when its API url was passed in
            liveCountUrl?.run {
                // The request carries the live-count URL and the flag false.
                mViewModel.tipCounter.value = OnlineCountRequest(
                    this,
                    false
                )

            } ?: run {
                mCommentCountGroup.visibility = View.GONE
            }

            // The Ref holder gives both observers below the same mutable Uri slot, so a value that
            // one observer replaces is seen by the other.
            val uri = Ref.ObjectRef<Uri>()
            uri.element = Uri.parse(articleUrl ?: "")

            // Both view models are taken from requireActivity(), so their state is shared across
            // the activity. Observing through viewLifecycleOwner stops the updates when the view
            // is destroyed.
            ViewModelProvider(requireActivity())[SubscriptionViewModel::class.java].scope.observe(
                viewLifecycleOwner,
                Observer(WebViewUrlLambda(this, uri))
            )

            ViewModelProvider(requireActivity())[AccessViewModel::class.java].accessState.observe(
                viewLifecycleOwner,
                Observer(WebViewUrlLambda(uri, this))
            )

            val mActionLogViewModel = ViewModelProvider(this)[HomeFeedViewModel::class.java]
            // This view model is scoped to the fragment and logs action 3 with the current time in
            // milliseconds.
            mActionLogViewModel.logAction(3, Calendar.getInstance().timeInMillis)
        }
    }

    /**
     * The WebView is removed from its container before destroy() and then set to null, so later
     * webView?. calls do nothing; super is called last.
     */
    override fun onDestroyView() {
        webView?.let {
            it.removeAllViews()
            webViewContainer.removeView(it)
            it.destroy()
            webView = null
        }
        super.onDestroyView()
    }


}
