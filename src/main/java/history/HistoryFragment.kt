/*
 * Shows a list backed by the view model's history LiveData, with an empty-state group, swipe
 * handling and a toolbar with back navigation and a menu. onViewCreated wires the LiveData to the
 * adapter. onStop reports the seconds since the latest onCreateView or onStart to the view model's
 * analytics tracker, so it depends on onViewCreated having assigned historyViewModel.
 */
package history

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.feed.SwipeToDeleteCallback
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import devoptions.BackPressedCallback
import java.util.Locale
import magazine.MenuProviderImpl

class HistoryFragment : Fragment(), ResettableConfig {

    override fun defaultConfig(): PageTrackingAttributes =
        PageTrackingAttributes(
            current_url   = "history",
            clean_url     = "history",
            page_type     = "page"
        )

    val items = ArrayList<Any>()
    lateinit var historyAdapter: HistoryAdapter
    var searchQuery: String = ""
    var entries: List<Any> = emptyList()
    /**
     * Set in both onCreateView and onStart. Because onStart follows each view creation, the
     * measured span begins at the latest start.
     */
    var startTime: Long = 0
    lateinit var emptyGroup: Group
    lateinit var historyViewModel: HistoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment as lifecycle owner, so the dispatcher enables the callback
        // only while the fragment is started and drops it when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressedCallback(this, 8))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startTime = SystemClock.elapsedRealtime()
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onStart() {
        super.onStart()
        startTime = SystemClock.elapsedRealtime()
    }

    override fun onStop() {
        super.onStop()

        val currentTime = SystemClock.elapsedRealtime()
        // Integer division truncates to whole seconds, e.g. 2500 ms gives 2. startTime is reset
        // whenever the fragment starts.
        val pageVisitDuration = (currentTime - startTime) / 1000L
        val analyticsTracker = historyViewModel.analyticsTracker
        // Runs on every stop, so each start-to-stop visit is reported separately.
        analyticsTracker.s(



            timeSpent = pageVisitDuration,
            pageTitle = "history",
            pagePath = "history",
            pageType = "page",
            referrer = "history"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolBar: Toolbar = view.findViewById(R.id.toolbar)

        toolBar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)

        toolBar.setNavigationOnClickListener{

            // Sends the toolbar arrow through the dispatcher, so it gets the same handling as the
            // system back button, including the callback registered in onCreate.
            activity?.onBackPressedDispatcher?.onBackPressed()

        }

        toolBar.findViewById<TextView>(R.id.text_title).run{

            text = getString(R.string.history).uppercase(Locale.getDefault())

        }

        toolBar.addMenuProvider(MenuProviderImpl(this, 2))

        // The list needs the activity as context. If the fragment is detached, setup stops here
        // and the list is never wired.
        val context = activity ?: return

        val rv = view.findViewById<RecyclerView>(R.id.recycler_view)
        emptyGroup = view.findViewById(R.id.empty_group)
        rv.layoutManager = LinearLayoutManager(context)

        val glide = Glide.with(this)
        historyAdapter = HistoryAdapter(context, this, glide)
        rv.adapter = historyAdapter

       historyViewModel = ViewModelProvider(this)[HistoryViewModel::class.java]
       val historyLiveData = historyViewModel.historyLiveData
        historyLiveData
            .observe(viewLifecycleOwner) {
                // An empty list shows the empty-state group, and any items hide it.
                emptyGroup.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                historyAdapter.submitList(it)
            }

        // Swipe gestures on the list are handled by this callback.
        val swipeHandler = SwipeToDeleteCallback(context, historyAdapter)
        ItemTouchHelper(swipeHandler).attachToRecyclerView(rv)
    }
}
