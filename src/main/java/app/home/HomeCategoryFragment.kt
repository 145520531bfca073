/*
 * Shows a category page: onCreate reads the logo, name and position arguments, and onViewCreated
 * gets preferences from AppContainer, shows the logo through Glide or the name as text, and wires
 * both back buttons. It observes popupState on an activity-scoped OnboardingViewModel, and
 * navigateToSection either switches the ViewPager2 page, tells the page already on screen it was
 * reselected, or puts the request back into the view model when no section matches. Video, reset
 * and tracking calls go to the page fragment returned by getCurrentFragment.
 */
package app.home

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.background.AppPreferences
import app.background.GdprConsentLiveData
import app.container.AppContainer
import app.dispatch2.EventTracker
import util.DeviceUtils
import app.model.MenuItemEntity
import app.webview.WebViewCallbacks
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.databinding.FragmentHomeCategoryBinding

// Home menu MainCategory featured view.
class HomeCategoryFragment : Fragment(), VideoContainer, ResettableConfig, MoreLinkListener,
    WebViewCallbacks {

    /**
     * Assigned in onViewCreated; calling setSwipeEnabled before then throws
     * UninitializedPropertyAccessException, while navigateToSection checks isInitialized first.
     */
    private lateinit var viewPager: ViewPager2
    private var pagerAdapter: NewsTabAdapter? = null
    lateinit var settings: EventTracker
    lateinit var sharedPrefs: AppPreferences
    /**
     * The list navigateToSection searches; while it is null, every navigation request returns
     * without effect.
     */
    internal var sections: MutableList<MenuItemEntity>? = null
    private var categoryName: String? = null
    private var categoryLogoUrl: String? = null
    private lateinit var homeViewModel: OnboardingViewModel
    private var pendingSection: CategoryNavigationInfo? = null
    private var sectionPosition: Int = 0
    /**
     * Set to true by onVideoHidden, to false by onVideoResumed, and to the playing flag by
     * onPlayingChanged; isPlaybackAllowed requires it to be true.
     */
    private var isPageVisible = false
    private var isTablet = false
    /**
     * currentPosition and currentFragment form the cache read by getCurrentFragment.
     */
    private var currentPosition: Int = 0
    private var currentFragment: Fragment? = null
    private var binding: FragmentHomeCategoryBinding? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The new value is read the next time the GDPR observer runs.
        isTablet = DeviceUtils.isTablet(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            categoryLogoUrl = args.getString("category_name_logo_url") ?: ""
            categoryName = args.getString("category_name") ?: ""
            args.getString("category_path")
            args.getInt("category_id")
            // getInt returns 0 when the key is absent.
            sectionPosition = args.getInt("category_section_position")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_home_category, container, false)
        binding = FragmentHomeCategoryBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns without setup if the fragment is no longer attached.
        val act = activity ?: return
        isTablet = DeviceUtils.isTablet(requireActivity())
        val container = AppContainer.appHelper.getInstance()
        settings = container.appDataStore
        sharedPrefs = container.sharedPrefs

        val bottomMask = view.findViewById<View>(R.id.viewpager_mask)
        viewPager = view.findViewById(R.id.viewpager)

        // The bottom mask is hidden when the stored GDPR agreement is true or the device is a
        // tablet, and this is re-checked each time the consent LiveData emits.
        GdprConsentLiveData(sharedPrefs.prefs)
            .observe(viewLifecycleOwner) {
                bottomMask.isGone =
                    sharedPrefs.prefs.getBoolean("pref_gdpr_agree", false) || isTablet
            }

        // Because the view model is scoped to the activity, a request set by another fragment of
        // the same activity reaches this observer.
        homeViewModel =
            ViewModelProvider(act).get(OnboardingViewModel::class.java)
        // Observe popup state changes
        homeViewModel.popupState.observe(viewLifecycleOwner, Observer { newState ->
            // Handle the updated state
            navigateToSection(newState, sections)
        })

        // binding was set in onCreateView, which runs before onViewCreated.
        binding!!.let { bind ->
            bind.btnBack.setOnClickListener {
                // Both back buttons pop the top back stack entry synchronously.
                requireActivity().getSupportFragmentManager()
                    .popBackStackImmediate()
            }
            bind.btnBackBottom.setOnClickListener {
                requireActivity().getSupportFragmentManager()
                    .popBackStackImmediate()
            }
            // Load logo or name
            if (!categoryLogoUrl.isNullOrEmpty()) {
                Glide.with(this)
                    .load(categoryLogoUrl)
                    .into(bind.ivCategoryLogo)
            } else {
                bind.tvCategoryLogo.text = categoryName
            }
        }
    }

    // Returns the fragment of the current page, falling back to the first page
    private fun getCurrentFragment(): Fragment? {
        // First check if we have a cached fragment
        if (currentFragment == null) {
            // Once cached, the same fragment is returned; it is taken only from page 0, which also
            // resets currentPosition, and it stays null while pagerAdapter is null.
            if (pagerAdapter != null) {
                currentPosition = 0
                // Get the adapter's cached fragment
                currentFragment = pagerAdapter?.getCachedFragment(currentPosition)
            }
        }
        return currentFragment
    }

    override fun onVideoResumed() {
        // Clears isPageVisible before forwarding, so isPlaybackAllowed stays false until
        // onVideoHidden or onPlayingChanged(true) sets it again.
        val currentFragment = getCurrentFragment()
        isPageVisible = false
        if (currentFragment is VideoContainer) {
            currentFragment.onVideoResumed()
        }
    }

    override fun onVideoHidden() {
        val currentFragment = getCurrentFragment()
        isPageVisible = true
        if (currentFragment is VideoContainer) {
            currentFragment.onVideoHidden()
        }
    }

    /**
     * Playback is allowed only when nothing occupies fragment_container_outside and isPageVisible
     * is true.
     */
    override fun isPlaybackAllowed() =
        activity?.supportFragmentManager?.findFragmentById(R.id.fragment_container_outside) == null && isPageVisible

    override fun setSwipeEnabled(enabled: Boolean) {
        // Blocks or allows swiping by the user, while setCurrentItem still changes pages.
        viewPager.isUserInputEnabled = enabled
    }

    /** A video in a page's web view plays in the shared player of the page on screen. */
    override fun attachPlayer(playerView: androidx.media3.ui.PlayerView) {
        (getCurrentFragment() as? VideoContainer)?.attachPlayerView(playerView)
    }

    /**
     * Falls back to default attributes when there is no current page or the page is not a
     * ResettableConfig.
     */
    override fun defaultConfig(): PageTrackingAttributes =
        (getCurrentFragment() as? ResettableConfig)?.defaultConfig() ?: PageTrackingAttributes()

    override fun onReset() {
        val currentFragment = getCurrentFragment()
        if (currentFragment is ResettableConfig) {
            currentFragment.onReset()
        }
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        isPageVisible = isPlaying
    }

    fun navigateToSection(args: CategoryNavigationInfo?, sections: List<MenuItemEntity>?) {
        // A request arriving before sections is set is dropped here rather than stored.
        if (sections === null || args === null) return

        val targetCatId = args.catId
        val targetPath = args.categoryPath

        // Find the index of the target section
        val index = sections.indexOfFirst {
            // Matches by catId, or by path when the target path is non-empty; for target catId 7
            // with an empty path, only entries with catId 7 match, and the first match wins.
            it.catId == targetCatId || (targetPath.isNotEmpty() && it.path == targetPath)
        }.takeIf { it > -1 } ?: return run {
            // If not found in current tab, store it to navigate after tab switch
            homeViewModel.setPopupState(args)
        }

        // Check if we're already on the target tab
        if (currentPosition == index && pagerAdapter != null) {
            // If we're already on the tab, notify the fragment to pop
            (pagerAdapter?.getCachedFragment(index) as? PopListener)?.onPopCompleted()

        } else {
            // Switch tab, then navigate
            if (::viewPager.isInitialized) {
                // Animates to the matched page, and is skipped when viewPager has not been
                // assigned yet.
                viewPager.setCurrentItem(index, true)
            }
        }

        // Clear any pending section
        homeViewModel.setPopupState(null)
    }

    /**
     * Wraps the id and title into a navigation request and sends it through the same search used
     * for popupState changes.
     */
    override fun onMoreLinkSelected(categoryId: Int, title: String) {
        // Handle the more link selection
        navigateToSection(
            CategoryNavigationInfo(catId = categoryId, title = title),
            sections
        )
    }

}
