/*
 * Runs a live video screen: a video-capable web view whose chrome client moves content between two
 * containers, an article list, a thumbnail and progress overlay for the player, and a chat web
 * view built in code. Most wiring happens in onViewCreated, which also connects three observers:
 * the settings result, a mediator that turns account state into a Banner2, and the activity-scoped
 * access state. The mediator and access-state handlers both receive the same mutable Uri holder.
 * Later callbacks pass pause and resume to the main web view, swap UI for picture-in-picture, and
 * tear down the chat view and player surface when the view is destroyed.
 */
package app.ui

import paywall.AccessViewModel
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import app.container.AppContainer
import app.article.ArticleActionCallbacks
import app.article.ArticleAdapter
import app.article.ArticleItemListener
import app.article.LinkClickCallback
import com.bumptech.glide.Glide
import com.alsavio.custom.CustomPlayerView
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.live.VideoEnabledWebView
import app.player2.PlaybackSettingsViewModel
import app.player2.PlayerViewModel
import kotlin.jvm.internal.Ref
import app.player.PlayerHolder
import app.feed.EmbedWebClient
import app.feed.LongValueListener
import app.feed.PlayablePost
import app.feed.PostEventListener
import util.UserAgentUtils

/**
 * Live video screen with an embedded live chat web view.
 */
class LiveVideoFragment : Fragment(), ArticleActionCallbacks, ArticleItemListener, LinkClickCallback, PostEventListener, Player.Listener, LongValueListener, Consumer<PictureInPictureModeChangedInfo> {

    lateinit var mWebView: VideoEnabledWebView
    lateinit var mWebChromeClient: FullscreenVideoClient
    lateinit var mArticleDetailsAdapter: ArticleAdapter
    lateinit var mVideoLayout: ViewGroup
    lateinit var mTopVideoLayout: ViewGroup
    lateinit var playerView: CustomPlayerView
    var videoUrl: String? = null
    var config: PlaybackSettingsViewModel? = null
    lateinit var mTopThumbnail: ImageView
    lateinit var subscriptions: PlayerViewModel
    lateinit var mLoadStreamProgressBar: ProgressBar
    lateinit var webViewContainer: ViewGroup
    var liveChatWebView: WebView? = null
    lateinit var mLoginButton: Button
    var isLoggedIn = false
    lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing the fragment as lifecycle owner removes this back callback automatically when
        // the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressedHandler(this, 0))

        // Registered on the activity, so it must be removed in onDestroy; otherwise the activity
        // keeps calling accept on a dead fragment.
        requireActivity().addOnPictureInPictureModeChangedListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_video, container, false)
    }

    override fun onDestroy() {
        requireActivity().removeOnPictureInPictureModeChangedListener(this)
        super.onDestroy()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the fragment is detached, setup stops here and every lateinit view stays unset, so
        // onResume touching mWebView would throw.
        val activity = activity ?: return
        val orientation = activity.resources.configuration.orientation

        config = AppContainer.appHelper.getInstance().playbackSettings

        toolbar = view.findViewById(R.id.toolbar)
        // When there are no arguments the title keeps its layout text; a missing key sets it to
        // null.
        arguments?.let {
            toolbar.findViewById<TextView>(R.id.text_title).text = it.getString("extra_toolbar_title")
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        // Goes through the dispatcher so toolbar back and the system back key reach the same
        // callback registered in onCreate.
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }

        mWebView = view.findViewById(R.id.web_view)
        mWebView.setBackgroundColor(Color.BLACK)

        playerView = view.findViewById(R.id.playerView)
        mTopThumbnail = view.findViewById(R.id.mTopThumbnail)
        mLoadStreamProgressBar = view.findViewById(R.id.loadStreamProgressBar)

        mTopVideoLayout = view.findViewById<View>(R.id.topVideoLayout) as ViewGroup
        mVideoLayout = view.findViewById<View>(R.id.videoLayout) as ViewGroup

        mLoginButton = view.findViewById(R.id.login_btn)
        mLoginButton.setOnClickListener(NavClickListener(activity, 0))

        // The client is given both containers and the web view so it can move video between them;
        // it starts out not fullscreen.
        val chromeClient = FullscreenVideoClient()
        chromeClient.contentContainer = mTopVideoLayout
        chromeClient.customViewContainer = mVideoLayout
        chromeClient.webView = mWebView
        chromeClient.isFullscreen = false
        mWebChromeClient = chromeClient
        chromeClient.listener = DispatchHandler(0, activity, this)
        mWebView.setWebChromeClient(mWebChromeClient)
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING



        mArticleDetailsAdapter = ArticleAdapter(
            activity,
            this, this,
            this,
            this, true, null, this, config,
            Glide.with(this)
        )
        mArticleDetailsAdapter.displayMode = 1
        mArticleDetailsAdapter.viewType = -1
        val list = view.findViewById<View>(R.id.content_list) as RecyclerView
        list.adapter = mArticleDetailsAdapter

        // Scoped to the fragment, so this ViewModel and its pendingSource outlive view recreation.
        val settingsViewModel = ViewModelProvider(this)[SettingsViewModel::class.java]

        settingsViewModel.trigger.value = TriggerRequest()
        settingsViewModel.result.observe(viewLifecycleOwner, CallbackObserver(this, view))

        webViewContainer = view.findViewById(R.id.livechat_webview_container)

        this.activity?.let { activity ->
            if (settingsViewModel.pendingSource == null) {
                val signals = settingsViewModel.preferences.accountLiveData
                val v1Threshold = Banner2()
                settingsViewModel.pendingSource = MediatorLiveData<Any?>()
                // Each account emission is cast to ArticleState, so any other type throws. The
                // same Banner2 is mutated and reposted: for a title "Live" and author "Desk", url
                // becomes "Live Desk", title takes the section and imageUrl takes the state's url.
                settingsViewModel.pendingSource!!.addSource(signals) { t ->
                    (t as app.model.ArticleState).apply {
                        v1Threshold.title = this.section
                        v1Threshold.url = "${this.title} ${this.author}"
                        v1Threshold.imageUrl = this.url
                    }
                    settingsViewModel.pendingSource!!.value = v1Threshold
                }
            }
            // A new chat web view is made for each view and destroyed in onDestroyView.
            liveChatWebView = WebView(activity)
            liveChatWebView?.let { webViewContainer.addView(it) }
            val client = EmbedWebClient(activity, "Live video")
            liveChatWebView?.webViewClient = client

            liveChatWebView?.run {
                settings?.run {
                    javaScriptEnabled = true
                    setSupportZoom(true)
                    domStorageEnabled = true
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                    // If building the suffix throws, the default user agent is kept.
                    try { userAgentString = "$userAgentString${UserAgentUtils.suffix(activity)}" } catch (e: Exception) {}
                }
            }
            // Back is consumed only when the chat has history; returning false lets the key reach
            // the activity's back handling.
            liveChatWebView?.setOnKeyListener { v, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            if (liveChatWebView!!.canGoBack()) {
                                liveChatWebView!!.goBack()
                                return@setOnKeyListener true
                            }
                        }
                    }
                }
                false
            }
            liveChatWebView?.webChromeClient = WebViewLogger()
        }

        // The Ref wraps the Uri so both handlers below share one holder; if either replaces
        // element, the other sees the new value.
        val url = Ref.ObjectRef<Uri>()
        url.element = Uri.parse("https://www.news.example/livechat-webview")
        val liveChatUpdater = ConsentPurposes(url, this, activity, 0)
        // Safe to assert here because the mediator was created above or kept from an earlier view.
        settingsViewModel.pendingSource!!.observe(viewLifecycleOwner, FunctionObserver(0, liveChatUpdater::invoke))


        // Activity-scoped, so this access state is shared with anything else in the same activity
        // that reads it.
        val blazeConfig = ViewModelProvider(requireActivity())[AccessViewModel::class.java].accessState
        val accessStateHandler = DispatchingFunction1(0, url, this)
        blazeConfig.observe(viewLifecycleOwner, FunctionObserver(0, accessStateHandler::invoke))

        settingsViewModel.repository.recordReadForNotification(2299018)
    }

    override fun onResume() {
        super.onResume()

        // Keeps the main web view in step with the fragment lifecycle; onPause below suspends its
        // page processing while hidden.
        mWebView.onResume()
    }

    override fun onPause() {
        super.onPause()

        mWebView.onPause()
    }

    override fun onDestroyView() {
        // The chat view is removed from its parent before destroy, then nulled so later safe calls
        // such as accept skip it.
        liveChatWebView?.let {
            webViewContainer.removeView(it)
            it.destroy()
        }
        liveChatWebView = null
        super.onDestroyView()
        (activity as? HomeActivity)?.apply {
            PlayerHolder.player?.pause()
            attachPlayerView(null)
        }
    }

    /**
     * Buffering changes nothing here; the progress bar is hidden on READY and never shown again by
     * this method.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_IDLE) {
            mTopThumbnail.visibility = View.VISIBLE
        } else if (playbackState == Player.STATE_ENDED) {
            mTopThumbnail.visibility = View.VISIBLE
        } else if (playbackState == Player.STATE_READY) {
            mTopThumbnail.visibility = View.GONE
            mLoadStreamProgressBar.visibility = View.GONE
        }
    }

    override fun accept(value: PictureInPictureModeChangedInfo) {
        // In picture-in-picture only the video stays visible; on exit the login button returns
        // only while isLoggedIn is false.
        if (value.isInPictureInPictureMode) {
            toolbar.visibility = View.GONE
            liveChatWebView?.visibility = View.GONE
            mLoginButton.visibility = View.GONE
            toolbar.visibility = View.GONE
        } else {
            toolbar.visibility = View.VISIBLE
            liveChatWebView?.visibility = View.VISIBLE
            if (!isLoggedIn)
                mLoginButton.visibility = View.VISIBLE
            toolbar.visibility = View.VISIBLE
        }
    }

    override fun onRetry() {

    }

    override fun onShareClick(view: View) {

    }

    override fun onItemClick(view: View, article: PlayablePost, sponsoredPosition: Int) {}
    override fun onLinkClick(baseUrl: String, htmlStr: String) {}
    override fun onValueChanged(value: Long) {

    }

    override fun onLinkClick(view: View, url: String) {

    }

}
