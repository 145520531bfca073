/*
 * Shows the account's newsletter subscriptions in a swipe-to-refresh list backed by
 * NewsletterViewModel. onViewCreated wires the views first, then obtains the view model and
 * observes its streams against the view lifecycle, so updates stop when the view is destroyed.
 * Account changes rewrite the description text. uiState successes fill the adapter and set whether
 * its rows are enabled from the email-verified flag. Loading and errors only move the progress
 * overlay and the refresh spinner, and each error message replaces any toast already showing.
 */
package app.account

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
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
import app.model.ArticleState
import app.signup.LinkSpan
import app.ui.BackPressedHandler
import app.ui.ClickHandler
import com.lorlevex.news.R
import com.lorlevex.news.server.Result

class NewslettersFragment : Fragment() {
    /**
     * The refresh listener reads this only when a refresh fires, and by then onViewCreated has
     * assigned it.
     */
    lateinit var mViewModel: NewsletterViewModel

    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var newsLettersAdapter: NewsletterAdapter
    lateinit var recyclerView: RecyclerView
    /**
     * Kept so that a new error message cancels the toast on screen instead of queuing behind it.
     */
    var toast: Toast? = null
    /**
     * Public because NewsletterStateObserver toggles it; it is assigned before those observers are
     * attached.
     */
    lateinit var progressBarLayout: FrameLayout

    /**
     * The callback is bound to this fragment's lifecycle, so it is removed when the fragment is
     * destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press hands back to the host, which pops this screen off its back stack.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressedHandler(this, 12))
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_account_manage_newsletters, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            setNavigationOnClickListener(ClickHandler(this@NewslettersFragment, 9))
        }
        toolbar.findViewById<TextView>(R.id.text_title).setText(R.string.manage_newsletters)
        val description = view.findViewById<TextView>(R.id.newsletters_description)

        refreshLayout = view.findViewById(R.id.refresh_layout)
        // A refresh re-requests newsletters with the lists currently held in
        // newsletterListsLiveData, which is null until something has been published there.
        refreshLayout.setOnRefreshListener { mViewModel.getNewsLetters(mViewModel.newsletterListsLiveData.value) }
        recyclerView = view.findViewById(R.id.recycler_view)
        val context = recyclerView.context
        recyclerView.layoutManager = LinearLayoutManager(context)
        newsLettersAdapter = NewsletterAdapter(this@NewslettersFragment)
        recyclerView.adapter = newsLettersAdapter
        progressBarLayout = view.findViewById(R.id.progress_bar_layout)
        // Hidden until a Loading result arrives on one of the observed streams.
        progressBarLayout.visibility = View.GONE
        mViewModel = ViewModelProvider(this)[NewsletterViewModel::class]
        mViewModel.accountFlow.observe(viewLifecycleOwner) { showDescription(description, it) }
        // The newsletter result stream and the search result stream share the same progress
        // handling.
        mViewModel.newsletterResult.observe(viewLifecycleOwner, NewsletterStateObserver(this))
        mViewModel.searchResultLiveData.observe(viewLifecycleOwner, NewsletterStateObserver(this))
        mViewModel.uiState.observe(viewLifecycleOwner) { state ->
            when (val result = state.result) {
                is Result.Success<*> -> {
                    progressBarLayout.visibility = View.GONE
                    refreshLayout.isRefreshing = false
                    // An empty list leaves the adapter's current rows and enabled flag untouched;
                    // only non-empty data is submitted.
                    if ((result.data as Collection<*>).isNotEmpty()) {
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
            toast?.cancel()
            toast = Toast.makeText(context, it, Toast.LENGTH_SHORT)
            toast?.show()
        }
    }

    /**
     * The text above the list follows the account: signed in (isPinned), a verified email (rank 1)
     * is asked to choose newsletters and an unverified one to verify it; signed out, the text asks
     * to sign in, with "Sign in" a link to the login screen (LinkSpan kind 3).
     */
    fun showDescription(textView: TextView, account: ArticleState?) {
        if (account?.isPinned == true) {
            textView.setText(if (account.rank == 1) R.string.manage_newsletters_description else R.string.manage_newsletters_description_unverified)
        } else {
            val text = getString(R.string.manage_newsletters_description_no_login)
            val signIn = getString(R.string.action_sign_in_short)
            // The span starts where the label first appears, so a label found at index 10 with
            // length 7 covers characters 10 to 17, end exclusive.
            val start = text.indexOf(signIn)
            val spannable = SpannableString(text)
            spannable.setSpan(LinkSpan(this, 3), start, start + signIn.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannable
            // Without LinkMovementMethod the clickable span would not respond to taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
