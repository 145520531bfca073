/*
 * Hosts the search box and a two-tab pager of result pages, with a SearchResultsViewModel scoped
 * to this fragment. A query reaches the view model's searchQueryFlow through submitQuery, called
 * on the keyboard action and, with an empty term, on the clear icon; typing is watched by
 * SearchTextWatcher, which debounces changes. onStart records a start time and onStop reports the
 * seconds since then under a page name built from the current query, the same name defaultConfig
 * gives the search event.
 */
package app.search

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textfield.TextInputLayout
import com.lorlevex.news.R
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.container.AppContainer
import app.dispatch2.EventTracker
import app.feed.PostEventListener
import app.home.VideoContainer
import app.ui.BackPressedHandler
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import kotlinx.coroutines.flow.update

class SearchFragment : Fragment(R.layout.fragment_search), PostEventListener, VideoContainer,
    ResettableConfig {
    lateinit var eventTracker: EventTracker
    lateinit var viewPager: ViewPager2
    lateinit var searchField: TextInputLayout
    lateinit var viewModel: SearchResultsViewModel
    /**
     * Position of the most recently selected tab, set in the tab listener.
     */
    var pageIndex: Int = 0
    /**
     * Last term passed to submitQuery; null or empty at view creation opens the keyboard,
     * otherwise the field is refilled with it.
     */
    var query: String? = null
    /**
     * Reset in onViewCreated and in each onStart, so onStop measures from the most recent start.
     */
    var startTime = 0L
    lateinit var tabItems: List<String>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        eventTracker = AppContainer.appHelper.getInstance().appDataStore
        startTime = SystemClock.elapsedRealtime()
        tabItems = listOf(
            getString(R.string.article_page),
            getString(R.string.video_page)
        )
        // Scoped to this fragment; SearchAuthorFragment pages, created under this fragment by the
        // pager, get this same instance through parentFragment.
        viewModel = ViewModelProvider(this).get(SearchResultsViewModel::class.java)
        viewModel.selectedCategory.observe(viewLifecycleOwner, Observer {

        })
        viewPager = view.findViewById(R.id.viewpager)
        val tabLayout = view.findViewById<TabLayout>(R.id.tabs)
        viewPager.adapter = SearchPagerAdapter(this, this)
        // Keeps up to two pages on each side of the current one alive, so with two tabs both pages
        // stay created while switching.
        viewPager.offscreenPageLimit = 2
        val tvTotalFound = view.findViewById<TextView>(R.id.total_found)
        // attach needs the pager adapter set above; each tab's title is taken from tabItems at its
        // position.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabItems[position]
        }.attach()
        tabLayout.visibility = View.VISIBLE
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                pageIndex = tab.position;
                tab?.position?.let {
                    viewPager.currentItem = it
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        searchField = view.findViewById(R.id.searchField)
        // Back icon hides the keyboard first, then sends a back press through the dispatcher,
        // where the handler registered in onCreate can receive it.
        searchField.setStartIconOnClickListener {
            requireActivity()?.currentFocus?.apply {
                val inputMgr =
                    this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMgr.hideSoftInputFromWindow(this.windowToken, 0)
            }
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        searchField.setEndIconOnClickListener {
            // Clear icon submits an empty term, which empties the query flow without sending a
            // search event.
            submitQuery("")
        }
        val editText = searchField.editText
        editText?.run {
            setOnEditorActionListener { v, actionId, event ->
                requireActivity()?.currentFocus?.apply {
                    val inputMgr =
                        this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMgr.hideSoftInputFromWindow(this.windowToken, 0)
                }
                // Returns false, leaving the action unhandled, when the field or its text is
                // missing; otherwise the trimmed text is submitted and the action consumed.
                val searchTerm = searchField.editText?.text?.toString()?.trim() ?: return@setOnEditorActionListener false
                submitQuery(searchTerm)
                true
            }
            addTextChangedListener(SearchTextWatcher(this@SearchFragment))
            // TextUtils.isEmpty is true for both null and an empty string, so a fresh screen opens
            // the keyboard with the clear icon hidden; a kept query is put back instead, which
            // also runs the watcher attached just above.
            if (TextUtils.isEmpty(query)) {
                //Show keyboard as no search text found yet
                requestFocus()
                val inputMgr =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMgr.showSoftInput(this, 0)
                searchField.isEndIconVisible = false
            } else {
                setText(query)
            }
        }
    }

    /**
     * Stores the term, replaces the flow value with it, and passes an event with defaultConfig()
     * to d_2.n only for a non-empty term; e.g. "rain" updates the flow and logs, while "" only
     * updates the flow.
     */
    fun submitQuery(searchTerm: String) {
        query = searchTerm
        val _searchQueryFlow = viewModel.searchQueryFlow
        _searchQueryFlow.update { searchTerm }
        if(searchTerm.isNotEmpty()) {
            d_2.n(
                    viewModel.analytics,
                    "SearchButton",
                    "TopButton",
                    "Search",
                    null,
                    null,
                    null,
                    defaultConfig()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle, so the handler only takes back presses while the
        // fragment is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            BackPressedHandler(this, 27)
        )
    }

    override fun onStart() {
        super.onStart()
        startTime = SystemClock.elapsedRealtime()
    }

    override fun onStop() {
        super.onStop()
        // Whole seconds since onStart, truncated, e.g. 65400 ms gives 65.
        val diffSec = (SystemClock.elapsedRealtime() - startTime) / 1000
        // Page name follows the current query, e.g. a query of rain gives search/rain.
        val pageName = String.format("search/%s", viewModel.searchQueryFlow.value)
        d_2.s(
            viewModel.analytics,
            -1L, "", "", "", "", "", "", "", "", "",
            diffSec, -1, pageName, "page", "", pageName, null
        )
    }


    /**
     * Same page name as onStop, with post id 0 and no referrer; submitQuery sends it with each
     * search event.
     */
    override fun defaultConfig(): PageTrackingAttributes {
        val pageName = String.format("search/%s", viewModel.searchQueryFlow.value)
        return PageTrackingAttributes(post_id = 0L, current_url = pageName, clean_url = pageName, page_type = "page", referrer = null)
    }
}
