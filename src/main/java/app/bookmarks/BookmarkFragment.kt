/*
 * Screen listing the user's saved articles. onViewCreated wires the toolbar, login button,
 * swipe-to-refresh and a vertical RecyclerView backed by a BookmarkAdapter, with both view models
 * scoped to this fragment. It observes the bookmark view model's uiState and resultHolder and the
 * account view model's scope with viewLifecycleOwner, so those observers end with the view. The
 * scroll listener's loadMoreItems calls bookmarkViewModel.loadMore. onReset sets startTime, and
 * reportDwellTime reports time since then on onStop and before a post is opened. The adapter data
 * observer is registered in onViewCreated and unregistered in onDestroyView, so the two must stay
 * paired.
 */
package app.bookmarks

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ScrollToTopObserver
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.SubscriptionViewModel
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.callbacks.ActionLambda
import app.holder.RefreshHandler
import app.rentals.DispatchLambda
import app.seek.ViewStateCallback
import app.ui.BackPressedHandler
import app.ui.ClickHandler
import app.ui.FunctionObserver
import app.ui.NavClickListener
import com.bumptech.glide.Glide
import notifications.PaginationScrollListener
import com.google.android.material.snackbar.Snackbar
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.R
import com.lorlevex.news.server.json.BookMarkItem

class BookmarkFragment : Fragment(), ResettableConfig {

    lateinit var rootView: View
    /**
     * Dismissed in onPause so a shown snackbar doesn't outlive the visible screen.
     */
    var snackbar: Snackbar? = null

    lateinit var recyclerView: RecyclerView
    lateinit var emptyGroup: Group
    lateinit var loginButton: TextView
    /**
     * Handed to openPostDetail when a row is tapped; it starts empty.
     */
    var bookmarks: List<BookMarkItem?> = emptyList()

    lateinit var bookmarkAdapter: BookmarkAdapter
    lateinit var bookmarkViewModel: BookmarkViewModel
    lateinit var accountViewModel: SubscriptionViewModel

    /**
     * elapsedRealtime milliseconds at the last onReset; while it is still 0, a dwell report
     * measures from device boot.
     */
    var startTime: Long = 0

    /**
     * Created once with the fragment and reused each time the view is recreated.
     */
    val adapterObserver = ScrollToTopObserver(this, 3)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the fragment as LifecycleOwner removes the callback when the fragment is
        // destroyed and keeps it inactive while the fragment is not started.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressedHandler(this, 16))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_saved_articles, container, false)
    }

    override fun onDestroyView() {
        // Relies on onViewCreated having assigned bookmarkAdapter, since the field is lateinit.
        bookmarkAdapter.unregisterAdapterDataObserver(adapterObserver)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        snackbar?.dismiss()
    }

    override fun onStop() {
        super.onStop()
        // Reports time on screen every time the fragment stops, including when the app goes to the
        // background.
        reportDwellTime()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        toolbar.setNavigationOnClickListener(ClickHandler(this, 13))
        toolbar.findViewById<TextView>(R.id.text_title).text =
            getString(R.string.saved_stories)

        // With no host activity the view is left unwired and the lateinit fields assigned below
        // stay unset.
        val context: FragmentActivity = activity ?: return
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.recycler_view)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        val savedTitle = view.findViewById<TextView>(R.id.save_title)
        val emptyView = view.findViewById<TextView>(R.id.tv_empty)
        loginButton = view.findViewById<TextView>(R.id.login)
        loginButton.setOnClickListener(
            NavClickListener(context, 3)
        )
        emptyGroup = view.findViewById(R.id.empty_group)
        rootView = view.findViewById(R.id.root_layout)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        val glide = Glide.with(this)
        bookmarkAdapter = BookmarkAdapter(context, this, glide)
        recyclerView.adapter = bookmarkAdapter


        // Both view models are stored in this fragment's ViewModelStore, so they survive a
        // configuration change along with it.
        accountViewModel = ViewModelProvider(this)[SubscriptionViewModel::class]
        bookmarkViewModel = ViewModelProvider(this)[BookmarkViewModel::class]

        refreshLayout.setOnRefreshListener(RefreshHandler(10, this, refreshLayout))

        // The cast is nullable, but the !! below depends on the manager assigned just above.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        recyclerView.addOnScrollListener(
            object : PaginationScrollListener(layoutManager!!) {
                override fun loadMoreItems() = bookmarkViewModel.loadMore()
            }
        )
        // Must be matched by the unregister call in onDestroyView.
        bookmarkAdapter.registerAdapterDataObserver(adapterObserver)
        // observe
        bookmarkViewModel.uiState.observe(
            viewLifecycleOwner,
            FunctionObserver(24, ViewStateCallback(2, this, savedTitle, refreshLayout, progressBar))
        )
        // observe error
        bookmarkViewModel.resultHolder.observe(
            viewLifecycleOwner,
            FunctionObserver(24, DispatchLambda(this, 15))
        )
        accountViewModel.scope.observe(
            viewLifecycleOwner,
            FunctionObserver(24, ActionLambda(11, emptyView, this))
        )
    }

    fun reportDwellTime() {
        // Whole seconds since startTime, truncated: 90 500 ms gives 90.
        val dwellTime = (SystemClock.elapsedRealtime() - startTime) / 1000
        d_2.s(
            bookmarkViewModel.config,
            -1,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "bookmark",
            dwellTime,
            position = -1,
            from = "bookmark",
            menu = "page",
            config = null
        )
    }

    /**
     * Tracking attributes for this page: the URL "bookmark", page type "page" and no referrer.
     */
    override fun defaultConfig(): PageTrackingAttributes {
        return PageTrackingAttributes(
            0L, "", "", current_url = "bookmark", clean_url = "bookmark", page_type = "page", referrer = null
        )
    }

    /**
     * Restarts the dwell clock that reportDwellTime measures from.
     */
    override fun onReset() {
        startTime = SystemClock.elapsedRealtime()
    }
}
