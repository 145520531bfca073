/*
 * Shows one magazine edition: a toolbar over a RecyclerView of related items, fed by an
 * edition-post request, with time on the page reported to a tracker. onViewCreated reads the
 * edition id from the arguments and takes MagazineViewModel and HomeFeedViewModel scoped to the
 * activity. It then starts the request into a fresh LiveData stored on the view model, pushes an
 * EditionRequest into the search LiveData, and observes the editions, loading and result LiveData.
 * startTime is set in onCreateView and again in onStart, and onStop turns the elapsed time into
 * whole seconds. defaultConfig and onStop both depend on article, a public field this class never
 * assigns.
 */
package magazine

import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import app.container.AppContainer
import app.coroutines.LambdaDispatcher
import app.home.HomeFeedViewModel
import app.model.Post2
import network.ResponseCallback
import app.dispatch2.EventTracker
import app.ui.BackPressedHandler
import app.ui.ClickHandler
import app.ui.DispatchingFunction1
import app.ui.FunctionObserver
import app.ui.ConsentPurposes
import app.util2.AppUtils

class MagazineDetailFragment : Fragment(), ResettableConfig {

    /**
     * With no article this returns default attributes; otherwise post_id is always 0, the title is
     * the article title and current_url is the substring cut from that title below.
     */
    override fun defaultConfig(): PageTrackingAttributes {
        val magazineId: Long = 0
        val article = article
        var pageData = PageTrackingAttributes()
        if (article != null) {
            // orEmpty turns a null title into "", which has no site root, so current_url is then
            // "".
            val articleUrl = article.title.orEmpty()
            // path of the article below the site root
            val uri =
                if (articleUrl.contains("https://www.lorlevex.com")) articleUrl.substring(
                    articleUrl.indexOf("https://www.lorlevex.com") + 29
                ) else ""
            pageData = PageTrackingAttributes(
                post_id = magazineId, title = article.title.orEmpty(), current_url = uri, page_type = "page"
            )
        }
        return pageData
    }

    /**
     * Assigned in onViewCreated; onStop reads it whenever article is set, so onViewCreated must
     * have reached that assignment first.
     */
    lateinit var mViewModel: MagazineViewModel
    lateinit var listViewModel: HomeFeedViewModel
    /**
     * Stays 0 until the arguments are read, then becomes -1 when "extra_edition_id" is missing.
     */
    @JvmField var editionId: Long = 0
    @JvmField var article: Post2? = null
    @JvmField var relatedItems: List<Any> = listOf()
    lateinit var adapter: RelatedArticlesAdapter
    lateinit var layoutManager: LinearLayoutManager
    lateinit var appState: EventTracker

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val callback =
            BackPressedHandler(this, 6)

        // Passing this fragment as lifecycle owner ties the callback to the fragment's lifecycle,
        // so it is removed when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, callback)
    }

    @JvmField var startTime: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startTime = SystemClock.elapsedRealtime()

        return inflater.inflate(R.layout.fragment_magazine_detail, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Reset on every start so each visible period is measured on its own rather than from view
        // creation.
        startTime = SystemClock.elapsedRealtime()
    }

    override fun onStop() {
        super.onStop()
        // Integer division truncates: started at 10 000 ms and stopped at 73 500 ms gives 63
        // seconds.
        val timeSpent = (SystemClock.elapsedRealtime() - startTime) / 1000
        val post = article
        if (post != null) {
            val viewModel = mViewModel
            // Unlike defaultConfig, this throws if the title is null.
            val url = post.title!!
            // path of the article below the site root
            val uri =
                if (url.contains("https://www.lorlevex.com")) url.substring(
                    url.indexOf("https://www.lorlevex.com") + 29
                ) else ""
            // publishTime is multiplied by 1000 before formatting, so 1 700 000 000 reaches the
            // formatter as 1 700 000 000 000.
            viewModel.tracker.r(
                post.id, post.subtitle.orEmpty(), "", "", "",
                AppUtils.formatIsoTimestamp(post.publishTime * 1000L), "", "", "",
                url, timeSpent, -1, false, uri, "page", post.isPaid, "", "",
                null, null
            )
        }
    }

    @JvmField var flag = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an activity, requireActivity below would throw, so setup stops and every
        // lateinit field stays unassigned.
        if (activity == null) {
            return
        }
        appState = AppContainer.appHelper.getInstance().appDataStore
        arguments?.let {

            editionId = it.getLong(
                "extra_edition_id", -1L
            )
        }

        // Activity scope means every fragment of the same activity gets this same
        // MagazineViewModel instance.
        mViewModel = ViewModelProvider(requireActivity())[MagazineViewModel::class.java]

        listViewModel = ViewModelProvider(requireActivity())[HomeFeedViewModel::class.java]
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        toolbar.setNavigationOnClickListener(ClickHandler(this, 6))
        toolbar.addMenuProvider(MenuProviderImpl(this, 0))
        layoutManager = LinearLayoutManager(activity)
        val listView = view.findViewById<RecyclerView>(R.id.related_list)
        listView.layoutManager = layoutManager

        val glide = Glide.with(this)
        adapter = RelatedArticlesAdapter(glide, this)
        listView.adapter = adapter

        val viewModel = mViewModel
        val repository = viewModel.repository
        val loading = viewModel.loadingLiveData
        val editions = MutableLiveData<Any?>()
        // postValue(null) is delivered later on the main thread, not before the request below is
        // enqueued.
        loading.postValue(null)
        repository.webService.getEditionPostsList(3, "android", editionId)
            .enqueue(ResponseCallback(loading, repository, editions, 7))
        // A new LiveData replaces the old one on each view creation, so the observer below must be
        // attached after this assignment.
        viewModel.editionsLiveData = editions
        val search = viewModel.searchLiveData
        val accountId = repository.session.currentAccount.updatedAt
        val request = EditionRequest()
        request.editionId = editionId
        request.accountId = accountId
        // setValue delivers synchronously and needs the main thread, where onViewCreated runs.
        search.setValue(request)

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, even if the
        // fragment lives on.
        mViewModel.editionsLiveData.observe(
            viewLifecycleOwner,
            FunctionObserver(
                6,
                ConsentPurposes(view, glide, this, 5)
            )
        )
        mViewModel.loadingLiveData.observe(viewLifecycleOwner,
            FunctionObserver(
                6,
                LambdaDispatcher(this, 14)
            )
        )
        mViewModel.resultLiveData.observe(viewLifecycleOwner,
            FunctionObserver(
                6,
                DispatchingFunction1(13,this, toolbar)
            )
        )

    }


}
