package app.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorlevex.news.R
import com.lorlevex.news.server.Result

class NewslettersFragment : Fragment() {
    lateinit var mViewModel: NewsletterViewModel

    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var newsLettersAdapter: NewsletterAdapter
    lateinit var recyclerView: RecyclerView
    var toast: Toast? = null
    lateinit var progressBarLayout: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press finishes the host activity rather than popping a fragment back stack.
        activity?.onBackPressedDispatcher?.addCallback(this) {
            activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_account_manage_newsletters, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            setNavigationOnClickListener { activity?.finish() }
        }
        toolbar.findViewById<TextView>(R.id.text_title).setText(R.string.manage_newsletters)
        val description = view.findViewById<TextView>(R.id.newsletters_description)

        refreshLayout = view.findViewById(R.id.refresh_layout)
        // A swipe reloads with whatever display mode is current at that moment.
        refreshLayout.setOnRefreshListener { mViewModel.getNewsLetters(mViewModel.displayMode.value) }
        recyclerView = view.findViewById(R.id.recycler_view)
        val context = recyclerView.context
        recyclerView.layoutManager = LinearLayoutManager(context)
        newsLettersAdapter = NewsletterAdapter(this@NewslettersFragment)
        recyclerView.adapter = newsLettersAdapter
        progressBarLayout = view.findViewById(R.id.progress_bar_layout)
        // Hidden until an observer reports Loading.
        progressBarLayout.visibility = View.GONE
        // Scoped to this fragment, so the view model survives configuration changes but not
        // removal of the fragment.
        mViewModel = ViewModelProvider(this)[NewsletterViewModel::class]
        mViewModel.accountState.observe(viewLifecycleOwner) { description.text = it }
        // Three observers set the same progress overlay, and the last emission to arrive decides
        // its visibility.
        mViewModel.newsletterResult.observe(viewLifecycleOwner, NewsletterStateObserver(this))
        mViewModel.searchResultLiveData.observe(viewLifecycleOwner, NewsletterStateObserver(this))
        mViewModel.uiState.observe(viewLifecycleOwner) { state ->
            when (val result = state.result) {
                is Result.Success<*> -> {
                    progressBarLayout.visibility = View.GONE
                    // Success and Error both stop the swipe spinner. Loading leaves it as it is.
                    refreshLayout.isRefreshing = false
                    // An empty success keeps the previous rows on screen, and the verification
                    // flag is left unchanged.
                    if ((result.data as Collection<*>).isNotEmpty()) {
                        // Set before updateItems, so the flag is already in place when the items
                        // change.
                        newsLettersAdapter.enabled = state.isEmailVerified
                        newsLettersAdapter.submitList(result.data as List<NewsletterItemState>)
                    }
                }
                is Result.Error -> {
                    refreshLayout.isRefreshing = false
                    progressBarLayout.visibility = View.GONE
                }
                is Result.Loading -> {
                    progressBarLayout.visibility = View.VISIBLE
                }
            }
        }
        mViewModel.errorMessage.observe(viewLifecycleOwner) {
            // Cancelling the previous toast keeps rapid errors from stacking up one after another.
            toast?.cancel()
            toast = Toast.makeText(context, it, Toast.LENGTH_SHORT)
            toast?.show()
        }
    }

}
