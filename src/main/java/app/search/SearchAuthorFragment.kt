/*
 * Shows search results in a grid and opens an author when one is chosen, either from an author row
 * or from an id through the value listener. onViewCreated builds the adapter and list, then
 * setupLayoutManager sizes the grid from resources. onConfigurationChanged repeats that setup only
 * when the tablet check flips. Both lateinit fields are set in onViewCreated, so the other methods
 * need the view to exist first.
 */
package app.search

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.LongValueListener
import util.DeviceUtils
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.server.json.RawAuthor
import com.lorlevex.news.features.home.HomeActivity

class SearchAuthorFragment : Fragment(R.layout.fragment_search_page), LongValueListener {

    lateinit var searchAuthorAdapter: SearchResultsAdapter
    lateinit var recyclerView: RecyclerView
    var isTabletLayout: Boolean = false

    /**
     * Hides the soft keyboard of whichever view has focus before navigating; the author opens only
     * when the host is a HomeActivity, otherwise the call just hides the keyboard.
     */
    override fun onValueChanged(value: Long) {
        activity?.currentFocus?.apply {
            val inputMgr = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMgr.hideSoftInputFromWindow(this.windowToken, 0)
        }
        (activity as? HomeActivity)?.run {
            openAuthor(authorId = value, "", "", null)
        }
    }

    /** A tapped author row opens that author, as a selected author id does. */
    fun onAuthorSelected(author: RawAuthor) = onValueChanged(author.id)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Example: rotating a tablet keeps isTablet true, so nothing is rebuilt; a change in
        // classification swaps the layout manager and rebinds every row so each uses the new
        // tablet mode.
        val prevTablet = isTabletLayout
        isTabletLayout = DeviceUtils.isTablet(requireActivity())
        if (prevTablet != isTabletLayout) {
            setupLayoutManager()
            searchAuthorAdapter.apply {
                this.tabletMode = this@SearchAuthorFragment.isTabletLayout
                notifyItemRangeChanged(0, searchAuthorAdapter.itemCount)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isTabletLayout = DeviceUtils.isTablet(requireActivity())
        val progressBar = view.findViewById<ProgressBar>(R.id.loadDataProgressBar)
        val emptyView = view.findViewById<TextView>(R.id.emptyText)
        searchAuthorAdapter = SearchResultsAdapter(
            requireContext(),
            this,
            Glide.with(this),
            isTabletLayout
        )
        recyclerView = view.findViewById<RecyclerView>(R.id.category_list).apply {
            adapter = searchAuthorAdapter
            setItemAnimator(null)
        }
        setupLayoutManager()
        // Scoped to the parent fragment when there is one, so this page shares the host's view
        // model; otherwise scoped to the activity.
        ViewModelProvider(parentFragment ?: requireActivity()).get(SearchResultsViewModel::class.java)
    }

    fun setupLayoutManager() {
        val cols: Int = resources.getInteger(R.integer.search_column)
        recyclerView.layoutManager = GridLayoutManager(requireContext(), cols).also { manager ->
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Items of view type 2499 fill the whole row and all others one cell; with 3
                    // columns, three ordinary items sit side by side and a 2499 item stands alone.
                    return if (searchAuthorAdapter.getItemViewType(position) == 2499) cols else 1
                }
            }
        }

    }

}
