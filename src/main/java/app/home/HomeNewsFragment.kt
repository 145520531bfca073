/*
 * Hosts the home news pager, a ViewPager2 of category pages with a TabLayout, driven by the menu
 * items observed on the activity-scoped MenuViewModel. Video, tracking-config and reset calls are
 * forwarded to whichever page is current. The current page is held in currentFragment and
 * currentPosition, which PageChangeListener updates on each selection. Category navigation
 * (selectItem, onMoreLinkSelected) looks the target up among the menu items and either switches
 * page or hands the item to OnboardingViewModel's popup state. selectPageInternal sets
 * pendingRefresh before scrolling, and the page-change callback consumes it once the new page is
 * selected.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.ui.PlayerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lansano.otpublishers.headless.UI.TVUI.fragments.HomeLayoutChangeListener
import com.lorlevex.news.R
import app.adapter.AdapterHolder
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.background.AppPreferences
import app.background.GdprConsentLiveData
import app.callbacks.ActionLambda
import app.container.AppContainer
import util.DeviceUtils
import app.dispatch2.EventTracker
import app.handlers.OwnerLambda
import app.menu.MenuViewModel
import app.model.MenuItemEntity
import app.podcast.FunctionObserverAdapter
import app.util2.ResumePauseObserver
import app.webview.WebViewCallbacks
import kotlinx.coroutines.launch

class HomeNewsFragment : NewsBannerFragment(),
	VideoContainer,
	ResettableConfig,
	MoreLinkListener,
	WebViewCallbacks {
	var pageChangeListener: PageChangeListener? = null
	/**
	 * Menu items used to resolve more-link targets and tab names; while null, selectItem does
	 * nothing.
	 */
	var menuItems: List<MenuItemEntity>? = null
	lateinit var mViewPager: ViewPager2
	var pagerAdapter: NewsTabAdapter? = null
	/** Links the tabs to the pager; replaced, after detaching, whenever the menu items change. */
	var tabMediator: TabLayoutMediator? = null
	/** Set once the tab listener is added, so a new menu does not add a second one. */
	var tabListenerAdded = false
	/** The home popup flag (OnboardingViewModel.popupFlow), handed to each TabScrollTask. */
	var restoreSelection = false
	var ready = false
	lateinit var homeViewModel: OnboardingViewModel
	var isTablet = false
	var adapterHolder: AdapterHolder? = null
	/**
	 * Page last reported as selected; PageChangeListener replaces it on selection, and
	 * getCurrentFragment falls back to page 0 while it is null.
	 */
	@JvmField
	var currentFragment: Fragment? = null
	/**
	 * Compared in selectPageInternal to choose between notifying the current page and scrolling;
	 * PageChangeListener writes it last, so during a selection it still holds the previous index.
	 */
	var currentPosition = 0
	/**
	 * Set by selectPageInternal before scrolling; the page-change callback calls onPopRequested on
	 * the newly selected page and clears it.
	 */
	var pendingRefresh = false
	lateinit var myEvent: EventTracker
	lateinit var sharedPrefs: AppPreferences

	override fun getLayoutResId() = R.layout.fragment_home_news

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		lifecycle.addObserver(ResumePauseObserver())
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
		inflater.inflate(R.layout.fragment_home_news, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Without a host activity the view is left unbound, because the view models below are
		// scoped to the activity.
		val hostActivity = activity ?: return
		isTablet = DeviceUtils.isTablet(requireActivity())

		val container = AppContainer.appHelper.getInstance()
		myEvent = container.appDataStore
		sharedPrefs = container.sharedPrefs

		mViewPager = view.findViewById(R.id.viewpager)
		// A new view (the home tab shown again) gets a new adapter and tab listener from the menu observer.
		pagerAdapter = null
		tabListenerAdded = false
		val mask: View? = view.findViewById(R.id.viewpager_mask)

		// A pager that is not laid out yet gets a layout listener; one laid out at zero height is
		// asked for a new layout pass.
		if (!mViewPager.isLaidOut || mViewPager.isLayoutRequested) {
			mViewPager.addOnLayoutChangeListener(HomeLayoutChangeListener(this, 7))
		} else if (mViewPager.height == 0) {
			mViewPager.requestLayout()
		}

		val pref = GdprConsentLiveData(sharedPrefs.prefs)
		// Observers registered with viewLifecycleOwner stop when this view is destroyed, so a
		// recreated view registers fresh ones.
		pref.observe(viewLifecycleOwner, FunctionObserverAdapter(7, ActionLambda(25, mask, this)))

		// Scoped to the activity, so the popup state outlives this fragment's view.
		homeViewModel = ViewModelProvider(hostActivity)[OnboardingViewModel::class.java]
		homeViewModel.popupState.observe(viewLifecycleOwner, FunctionObserverAdapter(7, OwnerLambda(this, 28)))

		val tabLayout = view.findViewById<TabLayout>(R.id.tabs)
		val menuVm: MenuViewModel = ViewModelProvider(hostActivity)[MenuViewModel::class.java]

		menuVm.newsMenuItems.observe(viewLifecycleOwner, FunctionObserverAdapter(7, ActionLambda(26, this, tabLayout)))

		// Runs in the view's lifecycle scope and is cancelled with the view.
		viewLifecycleOwner.lifecycleScope.launch { TabLayoutCollector(this@HomeNewsFragment, tabLayout).observeWhileStarted() }
	}

	/**
	 * Matches by catId, or by path when the item's path is non-empty, and takes the first hit. For
	 * example, catId 7 against items with catIds [3, 7] selects index 1 without refresh and clears
	 * the popup state. With no match, the item becomes the popup state instead.
	 */
	fun selectItem(item: CategoryNavigationInfo?, menuItems: List<MenuItemEntity>?) {
		val items = menuItems ?: return
		if (item == null) return
		val path = item.categoryPath

		val index = items.indexOfFirst { menuItem ->
			menuItem.catId == item.catId ||
				(path.isNotEmpty() && menuItem.path == path)
		}.takeIf { it > -1 }

		if (index != null) {
			selectPageInternal(index, false)
			homeViewModel.setPopupState(null)
		} else {
			homeViewModel.setPopupState(item)
		}
	}

	/**
	 * If the index is already current and an adapter exists, no scroll happens: the cached page
	 * gets onPopRequested when a refresh is asked for, otherwise onPopCompleted, and pages that
	 * are not PopListener get nothing. In every other case, pendingRefresh is stored and the pager
	 * scrolls with animation, but only once onViewCreated has set mViewPager.
	 */
	fun selectPageInternal(index: Int, needsRefresh: Boolean) {
		if (currentPosition == index) {
			val adapter = pagerAdapter
			if (adapter != null) {
				val persistedFragment = adapter.getCachedFragment(index)
				if (persistedFragment is PopListener) {
					if (needsRefresh) {
						persistedFragment.onPopRequested()
					} else {
						persistedFragment.onPopCompleted()
					}
				}
				return
			}
		}
		pendingRefresh = needsRefresh
		if (::mViewPager.isInitialized) {
			mViewPager.setCurrentItem(index, true)
		}
	}

	override fun attachPlayer(playerView: PlayerView) {
		(getCurrentFragment() as? VideoContainer)?.attachPlayerView(playerView)
	}

	/**
	 * Falls back to default PageTrackingAttributes when the current page is not a
	 * ResettableConfig.
	 */
	override fun defaultConfig(): PageTrackingAttributes =
		(getCurrentFragment() as? ResettableConfig)?.defaultConfig() ?: PageTrackingAttributes()

	override fun onReset() {
		(getCurrentFragment() as? ResettableConfig)?.onReset()
	}

	override fun onPlayingChanged(isPlaying: Boolean) {
		userVisible = isPlaying
	}

	/**
	 * Playback is allowed only while nothing occupies fragment_container_outside and userVisible
	 * is true.
	 */
	override fun isPlaybackAllowed(): Boolean =
		activity?.supportFragmentManager?.findFragmentById(R.id.fragment_container_outside) == null && userVisible

	/**
	 * Lazily takes page 0 from the adapter cache and resets currentPosition to 0; it still returns
	 * null if there is no adapter or that page is not cached.
	 */
	fun getCurrentFragment(): Fragment? {
		if (currentFragment == null && pagerAdapter != null) {
			val index = 0
			currentPosition = index
			currentFragment = pagerAdapter?.getCachedFragment(index)
		}
		return currentFragment
	}

	/**
	 * Written by onPlayingChanged, set true by onVideoHidden and false by onVideoResumed; read by
	 * isPlaybackAllowed.
	 */
	var userVisible = false

	override fun onVideoHidden() {
		val fragment = getCurrentFragment()
		userVisible = true
		(fragment as? VideoContainer)?.onVideoHidden()
	}

	override fun onVideoResumed() {
		val fragment = getCurrentFragment()
		userVisible = false
		(fragment as? VideoContainer)?.onVideoResumed()
	}

	/**
	 * Needs onViewCreated to have run first, since mViewPager is lateinit.
	 */
	override fun setSwipeEnabled(enabled: Boolean) {
		mViewPager.isUserInputEnabled = enabled
	}

	/**
	 * Navigates through selectItem with the stored menuItems; an unmatched category ends up as the
	 * popup state.
	 */
	override fun onMoreLinkSelected(catId: Int, path: String) {
		selectItem(
			CategoryNavigationInfo(catId = catId, categoryPath = path),
			menuItems
		)
	}

	companion object {
		/**
		 * Selecting one of these categories hides the banner, and PageChangeListener restores it
		 * when leaving for another category.
		 */
		val hiddenCategoryIds = setOf(53, 145337, 160171)
	}
}
