/*
 * Shows the magazine home screen as a swipe-to-refresh grid whose merged adapter puts the category
 * filter rows ahead of the magazine content. onViewCreated sets up the adapters, an
 * activity-scoped MagazineCategoriesViewModel and five LiveData observers. Four of them go to
 * MagazineObserver and categoryState goes to a DispatchingFunction1. These observers fill the
 * adapters and drive the refresh spinner. The observed instances are kept so that, on large
 * screens, a configuration change can detach them, reinflate the layout into the persistent
 * FrameLayout root and run onViewCreated again. The status bar is hidden from onCreate until
 * onDestroyView, and the time between onStart and onStop goes to the view model's tracker.
 */
package magazine

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.signup.BackStackListener
import app.ui.DispatchingFunction1
import app.ui.FunctionObserver
import util.DeviceUtils

import com.bumptech.glide.Glide
import com.google.android.material.transition.MaterialSharedAxis
import com.lorlevex.news.R


class MagazineHomeFragment :
    Fragment(),
    ResettableConfig {
    /**
     * Assigned in onViewCreated and read by onStop and MagazineObserver, so onViewCreated must
     * have completed before either of them runs.
     */
    lateinit var mViewModel: MagazineCategoriesViewModel
    /**
     * Wrapper created in onCreateView and returned as the fragment's view; it stays in place while
     * onConfigurationChanged swaps its children.
     */
    var rootLayout: FrameLayout? = null
    var contentAdapter: MagazineAdapter? = null
    /**
     * Assigned in onViewCreated and written by MagazineObserver; each rebuild replaces it with a
     * new instance.
     */
    lateinit var filterAdapter: MagazineListAdapter
    lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Category requested through the "category_id" argument, 0 when absent; MagazineObserver
     * selects it once categories arrive and then sets it back to 0, so later emissions do not
     * select it again.
     */
    var categoryId = 0
    var backStackListener: BackStackListener? = null
    /**
     * Lets hideSystemBars and showSystemBars act only on a real change; it flips only when a
     * window was available, so a call made without one can take effect on a later call.
     */
    var systemBarsHidden = false
    /**
     * elapsedRealtime base for the duration sent in onStop; it is monotonic, so wall-clock changes
     * don't affect it.
     */
    var startedAt: Long = 0L
    /**
     * distinctUntilChanged returns a new LiveData on every call, so the instances actually
     * observed are kept here; removing observers from the view model's own LiveData would not
     * reach them.
     */
    private val observedLiveData = mutableListOf<LiveData<*>>()

    override fun defaultConfig(): PageTrackingAttributes =
        PageTrackingAttributes(page_type = "magazine")

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuild the view hierarchy so that the layout for the new configuration is used
        if (DeviceUtils.isLargeScreen(requireActivity())) {
            val view = rootLayout
            val activity = activity
            if (view != null && activity != null) {
                view.removeAllViews()
                val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                inflater.inflate(R.layout.magazine_home_fragment, view)
                // Old observers must be removed before onViewCreated registers new ones; otherwise
                // each rebuild adds another set on the same viewLifecycleOwner, still writing to
                // the replaced adapters.
                observedLiveData.forEach { it.removeObservers(viewLifecycleOwner) }
                observedLiveData.clear()
                // Running onViewCreated again rereads category_id from the arguments and resets
                // startedAt, so the passed category can be matched again when the current
                // categories are redelivered, and onStop's duration counts from the rebuild.
                onViewCreated(view, null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered on the parent manager here and removed in onDestroy, so the listener follows
        // the fragment instance, not its view.
        parentFragmentManager
            .apply {
                val listener = BackStackListener(1, this, this@MagazineHomeFragment)
                this@MagazineHomeFragment.backStackListener = listener
                addOnBackStackChangedListener(listener)
            }
        val enter = MaterialSharedAxis(MaterialSharedAxis.X, true)
        enter.duration = resources.getInteger(R.integer.category_motion_duration_small).toLong()
        enterTransition = enter
        // Slides in from the start edge.
        val reenter = MaterialSharedAxis(MaterialSharedAxis.X, false)
        reenter.duration = 50L
        // Enter and return transitions take their duration from a resource, while the reenter
        // transition played when coming back from the back stack is fixed at 50 ms.
        reenterTransition = reenter
        val returning = MaterialSharedAxis(MaterialSharedAxis.X, false)
        returning.duration = resources.getInteger(R.integer.category_motion_duration_small).toLong()
        setReturnTransition(returning)
        // The activity's window exists by onCreate, so the status bar is hidden before the view is
        // built; onDestroyView shows it again.
        hideSystemBars()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val context = context ?: return container
        // force=true lets the magazine style override attributes already set on the host context's
        // theme; it has to come before inflation so the layout resolves them.
        context.theme.applyStyle(R.style.AppTheme_Magazine, true)
        // Inflated without attaching, then placed in the FrameLayout root that
        // onConfigurationChanged later empties and refills.
        val parentView = inflater.inflate(R.layout.magazine_home_fragment, container, false)
        val view = FrameLayout(context).also { rootLayout = it }
        view.addView(parentView)
        return view
    }

    override fun onDestroy() {
        backStackListener?.let {
            parentFragmentManager.removeOnBackStackChangedListener(it)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        showSystemBars()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        startedAt = SystemClock.elapsedRealtime()
    }

    override fun onStop() {
        super.onStop()
        // Whole seconds since the last onStart. Integer division truncates, so 2999 ms gives
        // 2.
        val spentTime = ((SystemClock.elapsedRealtime() - startedAt) / 1000)
        // Besides the duration, the tracker gets "magazine" for both URLs and -1, empty strings or
        // null for article fields.
        mViewModel.tracker.r(
            postId = -1L,
            title = "",
            primaryCategory = "",
            primaryCategoryName = "",
            primaryCategoryTopParent = "",
            publishDate = "",
            catIds = "",
            allTermIds = "",
            tagsSlugs = "",
            currentUrl = "magazine",
            duration = spentTime,
            maxScroll = -1,
            articleRead = false,
            cleanUrl = "magazine",
            pageType = "page",
            isPremiumArticle = null,
            authorNames = "",
            referrer = "",
            wallData = null,
            deviceCategory = null,
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the activity as context; a detached fragment wires up nothing.
        val context = activity ?: return

        arguments?.let {
            categoryId = it.getInt("category_id", 0)
        }

        // Timing restarts here too, which matters when this runs again after a rebuild.
        startedAt = SystemClock.elapsedRealtime()

        DeviceUtils.isLargeScreen(requireActivity())

        filterAdapter = MagazineListAdapter(context, this@MagazineHomeFragment)
        val adapter = MagazineAdapter(this, Glide.with(this))
        contentAdapter = adapter
        // Filter adapter rows come before content rows in the merged list.
        val mergeAdapter = ConcatAdapter(filterAdapter, adapter)

        // Scoped to the activity, so the same instance and its current values survive the view
        // rebuild.
        mViewModel = ViewModelProvider(requireActivity())[MagazineCategoriesViewModel::class.java]
        refreshLayout =
            view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
                setOnRefreshListener(
                    androidx.media3.exoplayer.source.preload.CallbackForwarder(this@MagazineHomeFragment, 6),
                )
            }
        // Categories and the selected filter go through distinctUntilChanged, so an equal
        // consecutive value is not delivered again; the other three sources reach their observer
        // on every change.
        mViewModel.categoriesLiveData.distinctUntilChanged().also { observedLiveData.add(it) }.observe(
            viewLifecycleOwner,
            FunctionObserver(
                5,
                MagazineObserver(this, 0),
            ),
        )
        mViewModel.selectedFilter.distinctUntilChanged().also { observedLiveData.add(it) }.observe(
            viewLifecycleOwner,
            FunctionObserver(
                5,
                MagazineObserver(this, 1),
            ),
        )
        mViewModel.filterLiveData.also { observedLiveData.add(it) }.observe(
            viewLifecycleOwner,
            FunctionObserver(
                5,
                MagazineObserver(this, 2),
            ),
        )
        mViewModel.categoryState.also { observedLiveData.add(it) }.observe(
            viewLifecycleOwner,
            FunctionObserver(
                5,
                DispatchingFunction1(12, context, this),
            ),
        )
        mViewModel.loadingState.also { observedLiveData.add(it) }.observe(
            viewLifecycleOwner,
            FunctionObserver(
                5,
                MagazineObserver(this, 3),
            ),
        )

        // Span count comes from a resource and is read again on each rebuild, so it follows the
        // new configuration.
        val column = resources.getInteger(R.integer.magazine_block_column)
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager =
                GridLayoutManager(context, column).apply {
                    spanSizeLookup = HeaderSpanLookup(column)
                }
            this.adapter = mergeAdapter
        }
    }

    fun showSystemBars() {
        if (systemBarsHidden) {
            val activity = activity
            // Lays content out inside the system bars again and shows the status bar; without an
            // attached activity or window nothing changes.
            activity
                ?.window
                ?.let { window ->
                    WindowCompat.setDecorFitsSystemWindows(window, true)
                    val insetsController = WindowInsetsControllerCompat(window, window.decorView)
                    insetsController.show(WindowInsetsCompat.Type.statusBars())
                    // Below API 35 the color is set back to colorPrimaryDark; from API 35 on it is
                    // left alone.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        window.statusBarColor = ContextCompat.getColor(activity, R.color.colorPrimaryDark)
                    }

                    systemBarsHidden = false
                }
        }
    }

    fun hideSystemBars() {
        if (!systemBarsHidden) {
            // Lets content draw behind the system bars and hides only the status bar, leaving the
            // navigation bar as it is.
            activity
                ?.window
                ?.let { window ->
                    WindowCompat.setDecorFitsSystemWindows(window, false)
                    val insetsController = WindowInsetsControllerCompat(window, window.decorView)
                    insetsController.hide(WindowInsetsCompat.Type.statusBars())
                    // Below API 35 the bar is made transparent; from API 35 on its color is left
                    // alone.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        window.statusBarColor = Color.TRANSPARENT
                    }

                    systemBarsHidden = true
                }
        }
    }
}
