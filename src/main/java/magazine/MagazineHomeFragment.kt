package magazine

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.signup.BackStackListener
import app.ui.DispatchingFunction1
import app.ui.FunctionObserver
import util.DeviceUtils

import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lorlevex.news.R

import d4.h2_2
import d4.i2_2
import d4.j2_2
import d4.k2_2

import gi.c_2
import gi.e_2
import gi.h_2
import androidx.lifecycle.distinctUntilChanged

/**
 * Magazine home screen with a category filter row above a grid of content. It hides the system
 * bars while it exists.
 */
class MagazineHomeFragment :
    Fragment(),
    ResettableConfig {
    lateinit var mViewModel: MagazineCategoriesViewModel
    var rootLayout: FrameLayout? = null
    var contentAdapter: MagazineAdapter? = null
    lateinit var filterAdapter: MagazineListAdapter
    lateinit var refreshLayout: SwipeRefreshLayout
    var categoryId = 0
    var backStackListener: BackStackListener? = null
    var systemBarsHidden = false
    var startedAt: Long = 0L

    override fun defaultConfig(): PageTrackingAttributes =
        PageTrackingAttributes(
            categoryId = 0,
            pageContentId = "",
            pageContentType = "",
            referringPage = null,
            contentImpression = "magazine",
            pageType = "magazine",
            sourceComponentId = "page",
            searchText = null,
        )

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuild the view hierarchy so that the layout for the new configuration is used
        if (DeviceUtils.isLargeScreen(requireActivity())) {
            // Only large screens rebuild here. The new layout is inflated into the kept wrapper,
            // so the fragment's root view stays the same.
            val view = rootLayout
            val activity = activity
            if (view != null && activity != null) {
                view.removeAllViews()
                val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                inflater.inflate(R.layout.magazine_home_fragment, view)
                // Runs with a null state. This re-reads the category_id argument, restarts the
                // page timer, creates new adapters and registers observers again.
                onViewCreated(view, null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentFragmentManager
            .apply {
                // Stored so onDestroy can remove this exact listener from the same manager.
                val listener = BackStackListener(1, this, this@MagazineHomeFragment)
                this@MagazineHomeFragment.backStackListener = listener
                b(listener)
            }
        val enter: s8.w_2 = e_2(true)
        enter.c = resources.getInteger(R.integer.category_motion_duration_small).toLong()
        enterTransition = enter
        val reenter: s8.w_2 =
            e_2(
                h_2().apply { this.a = Gravity.START },
                c_2(1),
            )
        // Reenter uses a fixed 50 ms instead of the resource duration used by enter and return.
        reenter.c = 50L
        reenterTransition = reenter
        val returning: s8.w_2 = e_2(false)
        returning.c = resources.getInteger(R.integer.category_motion_duration_small).toLong()
        setReturnTransition(returning)
        // The systemBarsHidden flag makes this call, and the showSystemBars call in onDestroyView,
        // do nothing when the bars are already in that state.
        hideSystemBars()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val context = context ?: return container
        // The style is applied before inflating so the layout resolves the magazine theme
        // attributes. Passing true overrides values already set on the theme.
        context.theme.applyStyle(R.style.AppTheme_Magazine, true)
        val parentView = inflater.inflate(R.layout.magazine_home_fragment, container, false)
        // The wrapper FrameLayout lets onConfigurationChanged swap its children without replacing
        // the fragment's view.
        val view = FrameLayout(context).also { rootLayout = it }
        view.addView(parentView)
        return view
    }

    override fun onDestroy() {
        backStackListener?.let {
            parentFragmentManager.o.remove(it)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        showSystemBars()
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // Whole seconds since the last onViewCreated. Integer division truncates, so 2999 ms gives
        // 2.
        val spentTime = ((SystemClock.elapsedRealtime() - startedAt) / 1000)
        // -1 and empty strings mark that no article is involved on this page.
        mViewModel.tracker.trackPageLeave(
            articleId = -1,
            articleTitle = "",
            articleContentType = "",
            articleTopic = "",
            articlePublishDate = "",
            articleAuthor = "",
            articleUrl = "",
            articleCategory = "",
            articleContentTag = "",
            pageId = "magazine",
            timeSpentSeconds = spentTime,
            engagementIndex = -1,
            pinAudioPlayButtonPressed = false,
            pageType = "magazine",
            sourceComponentId = "page",
            searchSessionId = null,
            searchTerm = "",
            searchResultNumber = "",
            searchResultType = null,
            recommendationAlgorithm = null,
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val context = activity ?: return

        arguments?.let {
            // 0 means no preselected category, which the categories observer treats as no match.
            categoryId = it.getInt("category_id", 0)
        }

        startedAt = SystemClock.elapsedRealtime()

        DeviceUtils.isLargeScreen(requireActivity())

        filterAdapter = MagazineListAdapter(context, this@MagazineHomeFragment)
        val adapter = MagazineAdapter(this, com.bumptech.glide.Glide.with(this))
        contentAdapter = adapter
        // Both adapters share one RecyclerView, with the filter row rendered ahead of the content.
        val mergeAdapter = androidx.recyclerview.widget.k(filterAdapter, adapter)

        // Obtain the view model from the activity's store
        val owner = requireActivity()
        // The view model is scoped to the activity's store, so it outlives this fragment's views
        // and is reused when onViewCreated runs again.
        val viewModelStore = owner.viewModelStore
        val factory = v_2.d(owner, "owner", owner, "owner")
        val extras = v_2.s(owner, viewModelStore, "store", factory, "factory")
        val provider = v_2.v(extras, "defaultCreationExtras", viewModelStore, factory, extras)
        val modelClass =
            v_2.r(
                MagazineCategoriesViewModel::class.java,
                "modelClass",
                MagazineCategoriesViewModel::class.java,
                "modelClass",
                "modelClass",
            )
        // Local and anonymous classes have no qualified name and cannot form the key, so they are
        // rejected.
        val qualifiedName =
            modelClass?.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key follows ViewModelProvider's default-key format, so it matches the instance a
        // plain provider lookup of this class returns.
        mViewModel =
            provider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName",
                modelClass,
            ) as MagazineCategoriesViewModel
        refreshLayout =
            view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
                setOnRefreshListener(
                    androidx.media3.exoplayer.source.preload.a_2(this@MagazineHomeFragment, 6),
                )
            }
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        mViewModel.categoriesLiveData.distinctUntilChanged().observe(
            viewLifecycleOwner,
            FunctionObserver(
                5,
                MagazineObserver(this, 0),
            ),
        )
        mViewModel.selectedFilter.distinctUntilChanged().observe(
            viewLifecycleOwner,
            FunctionObserver(
                5,
                MagazineObserver(this, 1),
            ),
        )
        mViewModel.filterLiveData.e(
            viewLifecycleOwner,
            FunctionObserver(
                5,
                MagazineObserver(this, 2),
            ),
        )
        mViewModel.categoryState.e(
            viewLifecycleOwner,
            FunctionObserver(
                5,
                DispatchingFunction1(12, context, this),
            ),
        )
        mViewModel.loadingState.e(
            viewLifecycleOwner,
            FunctionObserver(
                5,
                MagazineObserver(this, 3),
            ),
        )

        // The column count comes from resources so it can differ per screen configuration.
        val column = resources.getInteger(R.integer.magazine_block_column)
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager =
                GridLayoutManager(column).apply {
                    this.K = ConsentPurposes(column)
                }
            adapter = mergeAdapter
        }
    }

    /**
     * Does nothing when the bars are not hidden or the activity has no window. The flag is cleared
     * only after the window is found.
     */
    fun showSystemBars() {
        if (systemBarsHidden) {
            val activity = activity
            activity
                ?.window
                ?.let { window ->
                    cq.b_2.P(window, true)
                    val decorView = window.decorView
                    val keyboardController = mf.i_2(decorView)
                    val sdk = Build.VERSION.SDK_INT
                    val insetsController =
                        if (sdk >= 35) {
                            k2_2(window, keyboardController)
                        } else if (sdk >= 30) {
                            j2_2(window, keyboardController)
                        } else if (sdk >= 26) {
                            i2_2(window, keyboardController)
                        } else {
                            h2_2(window, keyboardController)
                        }
                    insetsController.V(1)
                    // The status bar color is set only below API 35, since Android 15 draws
                    // edge-to-edge and ignores it for apps targeting that level.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        window.statusBarColor = s3.a_2.getColor(activity, R.color.colorPrimaryDark)
                    }

                    systemBarsHidden = false
                }
        }
    }

    fun hideSystemBars() {
        if (!systemBarsHidden) {
            activity
                ?.window
                ?.let { window ->
                    cq.b_2.P(window, false)
                    val decorView = window.decorView
                    val keyboardController = mf.i_2(decorView)
                    val sdk = Build.VERSION.SDK_INT
                    val insetsController =
                        if (sdk >= 35) {
                            k2_2(window, keyboardController)
                        } else if (sdk >= 30) {
                            j2_2(window, keyboardController)
                        } else if (sdk >= 26) {
                            i2_2(window, keyboardController)
                        } else {
                            h2_2(window, keyboardController)
                        }
                    insetsController.D(1)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        window.statusBarColor = Color.TRANSPARENT
                    }

                    systemBarsHidden = true
                }
        }
    }
}
