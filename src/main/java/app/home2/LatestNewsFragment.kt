/*
 * Shows posts fetched from a link passed in the fragment arguments, in a RecyclerView with
 * swipe-to-refresh and a load-more progress bar. On view creation it gets a fragment-scoped
 * BatchProcessor and an activity-scoped AudioPlayerViewModel, starts the first fetch when a link
 * is known, then wires the adapter, scroll listener, LiveData observers and refresh listener, each
 * of which receives this fragment. The first fetch writes its posts, cursor, error and loading
 * flag into the BatchProcessor. loadStartTime and pendingIndex feed the analytics event sent by
 * trackCategoryView, and onReset restarts the timer.
 */
package app.home2

import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.lifecycle.viewModelScope
import hd.MultiViewAdapter
import app.analytics.RegistrationAnalytics
import app.analytics.ResettableConfig
import app.audio.AudioPlayerViewModel
import app.bridge3.DatabaseQueryFunction
import app.dispatch3.MultiCallbackHandler
import app.dispatch4.MultiCallback
import app.podcast.FunctionObserverAdapter
import app.util2.ResumePauseObserver
import com.google.android.material.datepicker.ScrollPositionListener
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class LatestNewsFragment : Fragment(), ResettableConfig {

    lateinit var viewModel: BatchProcessor
    lateinit var feedViewModel: AudioPlayerViewModel
    var adapter: MultiViewAdapter? = null
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var loadMoreProgress: ProgressBar
    lateinit var recyclerView: RecyclerView
    /**
     * Last known orientation; it is set in onViewCreated and compared in onConfigurationChanged to
     * detect rotation.
     */
    var orientation = 0
    /**
     * Milliseconds from elapsedRealtime, taken at view creation or reset; trackCategoryView
     * subtracts it to get the viewing time.
     */
    var loadStartTime = 0L
    /**
     * Sent with each category analytics event, then cleared to 0.
     */
    var pendingIndex = 0

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The adapter only exists after onViewCreated, so a configuration change before then does
        // nothing.
        if (adapter == null)
            return
        val newOrientation = newConfig.orientation
        if (newOrientation != orientation) {
            orientation = newOrientation
            // Clearing cached views and setting the adapter again makes the RecyclerView lay out
            // every row anew for the new orientation.
            recyclerView.recycledViewPool.clear()
            recyclerView.adapter = adapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_latest_news_category, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(ResumePauseObserver())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        orientation = resources.configuration.orientation
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        loadMoreProgress = view.findViewById(R.id.pb_load_more)
        recyclerView = view.findViewById(R.id.recycler_view)

        // The BatchProcessor is scoped to this fragment and outlives view recreation, so its url
        // and cursor persist; the AudioPlayerViewModel is shared across the activity.
        viewModel = ViewModelProvider(this)[BatchProcessor::class.java]

        feedViewModel = ViewModelProvider(requireActivity())[AudioPlayerViewModel::class.java]
        loadStartTime = SystemClock.elapsedRealtime()

        // Set URL from arguments
        arguments?.getString("arg_posts_link")?.let { url ->
            if (url.isNotEmpty()) viewModel.url = url
        }

        if (viewModel.url.isNotEmpty()) {
            // The fetch runs in viewModelScope, so it continues after the view is destroyed, and
            // it starts again on each onViewCreated.
            viewModel.viewModelScope.launch {
                viewModel.loadingState.value = true
                viewModel.errorLiveData.value = null
                // The cursor is cleared first so paging restarts from the first page.
                viewModel.cursor = ""
                try {
                    // The request runs on the IO dispatcher, and the result is applied back on
                    // viewModelScope's main-thread dispatcher.
                    val response = withContext(Dispatchers.IO) {
                        viewModel.service.getPostsByUrl(viewModel.url)
                    }
                    // A successful response with no body still counts as success and yields an
                    // empty list and an empty cursor.
                    if (response != null && response.isSuccessful) {
                        val body = response.body()
                        val posts = body?.posts ?: emptyList()
                        viewModel.postsFlow.value = posts
                        viewModel.cursor = body?.cursor ?: ""
                        viewModel.notifyPosts(posts)
                    } else {
                        // Error text is the error body, or "Unknown error" when there is no
                        // response or body.
                        val errorMsg = response?.errorBody()?.string() ?: "Unknown error"
                        viewModel.errorLiveData.value = errorMsg
                    }
                } catch (e: Exception) {
                    viewModel.errorLiveData.value = e.message
                } finally {
                    // The loading flag is cleared on success, failure and cancellation alike.
                    viewModel.loadingState.value = false
                }
            }

        }
        adapter = MultiViewAdapter(MultiCallbackHandler(this, 28))
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(
            ScrollPositionListener(
                12,
                linearLayoutManager, this, false
            )
        )

        // Each observer is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed.
        viewModel.postsLiveData.observe(viewLifecycleOwner, FunctionObserverAdapter(
            11, UiStateObserver(
                this, 0
            )
        ))
        viewModel.loadingLiveData.observe(viewLifecycleOwner, FunctionObserverAdapter(
            11, UiStateObserver(
                this, 1
            )
        ))
        viewModel.loadMoreLiveData.observe(viewLifecycleOwner, FunctionObserverAdapter(
            11, UiStateObserver(
                this, 2
            )
        ))
        viewModel.emptyLiveData.observe(viewLifecycleOwner, FunctionObserverAdapter(11) {
            DatabaseQueryFunction(14).invoke(it)
        })
        swipeRefresh.setOnRefreshListener(MultiCallback(this, 14))

    }

    fun trackCategoryView() {
        // Whole seconds, rounded down: a gap of 95,400 ms gives 95.
        val duration = (SystemClock.elapsedRealtime() - loadStartTime) / 1000
        // With no arguments, or no id in them, the id is "0".
        val categoryId = (arguments?.getInt("arg_cat_id") ?: 0).toString()
        val categoryName = arguments?.getString("arg_category_name") ?: ""
        val dataIndex = pendingIndex
        // With id 12 and name Sports, this gives "category/12/Sports", which is passed in two
        // argument positions.
        val timestamp = String.format(Locale.ROOT, "category/%d/%s", categoryId.toIntOrNull() ?: 0, categoryName)
        d_2.s(
            viewModel.analytics,
            -1L,
            "",
            categoryId,
            categoryName,
            "",
            "",
            "",
            "",
            "",
            timestamp,
            duration,
            dataIndex,
            timestamp, "category", null, RegistrationAnalytics.sessionAttributesKey.ifEmpty { "category/%d/%s" }, null, 884736)
        pendingIndex = 0
    }

    /**
     * Restarts the timer, so the next reported duration counts from this reset.
     */
    override fun onReset() {
        loadStartTime = SystemClock.elapsedRealtime()
    }

}
