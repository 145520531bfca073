/*
 * Shows an article's content as a scrolling list, opened with the article id and title in its
 * arguments. On view creation it builds an ArticleAdapter using the saved text size and the shared
 * playback settings, then passes the id to ArticleViewModel. The view model's state drives the
 * screen: Loading shows the progress bar, Success hides it and swaps in the new content, and Error
 * only hides it. The fragment itself serves as the adapter's link, post-event, video-container and
 * long-value callbacks. Back presses from the system or the toolbar pop it off the parent back
 * stack.
 */
package app.homesettings

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article.ArticleAdapter
import app.article.LinkClickCallback
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import app.bridge3.AppHelper
import com.lorlevex.news.server.Result
import app.container.AppContainer
import app.feed.LongValueListener
import app.feed.PostEventListener
import app.home.VideoContainer
import kotlinx.coroutines.flow.update
import app.player2.PlaybackSettingsViewModel

class ArticleDetailFragment : Fragment(R.layout.fragment_setting_page), LinkClickCallback,
    PostEventListener,
    VideoContainer, LongValueListener {
    lateinit var mArticleDetailsAdapter: ArticleAdapter
    private var articleId: Long = 0
    lateinit var progressBar: ProgressBar
    lateinit var mViewModel: ArticleViewModel
    lateinit var mRecyclerView: RecyclerView
    /**
     * Opens the tapped link in a web view, passing the base URL together with the HTML string.
     */
    override fun onLinkClick(baseUrl: String, htmlStr: String) {
        AppHelper.startWebViewSimple(requireContext(), baseUrl, htmlStr)
    }

    lateinit var videoListConfig: PlaybackSettingsViewModel
    /**
     * Only calls through to super, so nothing is rebuilt here on a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Обработка нажатия кнопки "Назад"
                    parentFragmentManager.popBackStack()
                }
            }
        )
    }

    override fun onDestroy() {
        // Released here and also before a new adapter is built in onViewCreated, so a recreated
        // view never drops an adapter without releasing it.
        mArticleDetailsAdapter.release()
        super.onDestroy()
    }

    /**
     * Playback position updates are ignored by this screen.
     */
    override fun onValueChanged(currentTimeMs: Long) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var articleTitle: String = ""
        arguments?.let {
            // Stays 0 when there are no arguments, and becomes -1 when the arguments lack the key.
            articleId = it.getLong("extra_article_id", -1)
            articleTitle = it.getString("extra_article_title", "")
        }

        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_arrow_back_apple)
            setNavigationOnClickListener {
                // Sends the toolbar arrow through the dispatcher so it reaches the same callback
                // as the system back button.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        videoListConfig = AppContainer.appHelper.getInstance().playbackSettings
        // load text size config
        val sharePrefs = requireContext().getSharedPreferences("EETNewsAppPrefs",Context.MODE_PRIVATE)
        // Index 1 is used when no text size has been saved yet.
        val textSize = sharePrefs.getInt("text_size_index",1)
        // init views
        view.findViewById<TextView>(R.id.text_title).text = articleTitle
        progressBar = view.findViewById(R.id.progressbar)
        mRecyclerView = view.findViewById(R.id.setting_content_list)
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        if (::mArticleDetailsAdapter.isInitialized) mArticleDetailsAdapter.release()
        mArticleDetailsAdapter = ArticleAdapter(
            requireActivity(),
            this,
            null,
            null,
            this,
            true,
            this, this, videoListConfig, Glide.with(this)
        )
        // set text size
        mArticleDetailsAdapter.fontSizeIndex = textSize

        mArticleDetailsAdapter.stubWidth = -2
        mRecyclerView.adapter = mArticleDetailsAdapter
        // Keeps up to 16 off-screen rows bound, so scrolling back to them does not rebind them.
        mRecyclerView.setItemViewCacheSize(16)
        // Scoped to this fragment, so loaded content survives a configuration change but not
        // removal of the fragment.
        mViewModel = ViewModelProvider(this)[ArticleViewModel::class.java]
        // request article content
        mViewModel.articleId.update { articleId }
        // observe data change
        mViewModel.state.observe(viewLifecycleOwner) { it1 ->
            when (val result = it1.result) {
                is Result.Success -> {
                    progressBar.visibility = View.GONE
                    // Replaces the whole content and redraws every row, and result.data has to be
                    // a list for this cast to succeed.
                    mArticleDetailsAdapter.textList = result.data as List<*>
                    mArticleDetailsAdapter.notifyDataSetChanged()
                    Log.d("logcat","data changed: ${result.data}")
                }
                is Result.Loading -> {
                    // Loading is also the view model's first state, so the bar shows until the
                    // first result arrives.
                    progressBar.visibility = View.VISIBLE
                }
                is Result.Error -> {
                    // The list keeps whatever it showed before the error.
                    progressBar.visibility = View.GONE
                    //download post failure

                }
            }
        }
    }
}
