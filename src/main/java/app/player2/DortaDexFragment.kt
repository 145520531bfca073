/*
 * Hosts a tab screen made of a ViewPager2 of pages from VideoPagerAdapter and a Compose tab row
 * drawn into a ComposeView, with selectedTab as the shared index both sides read. onViewCreated
 * wires the pager, the page-change callback and the tab content, so anything touching
 * outerViewPager, pagerAdapter or videoViewModel must run after it. Playback calls from the
 * surrounding VideoContainer update active and are forwarded to the page at selectedTab. Tab 1
 * also drives the activity's app bar and bottom navigation padding, and reset and tracking calls
 * are delegated to the current page.
 */
package app.player2

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import app.container.AppContainer
import app.dispatch2.EventTracker
import app.home.VideoContainer
import app.ui.ClickHandler
import com.google.android.material.appbar.AppBarLayout
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.golang.Post
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider

/**
 * Hosts the outer tab row and the pages shown below it.
 */
class DortaDexFragment : Fragment(R.layout.fragment_epoch_tv), VideoContainer, ResettableConfig {

    /**
     * Compose state, so the tab row recomposes on change; getCurrentChild and updateToolbarForTab
     * index by it, so it must match outerViewPager.currentItem.
     */
    val selectedTab = mutableIntStateOf(0)
    /**
     * Assigned in onViewCreated; markShortsTooltipSeen before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoViewModel: PlayerViewModel

    /**
     * onViewStateRestored reads this safely because Fragment calls onViewCreated before it.
     */
    lateinit var outerViewPager: ViewPager2
    /**
     * Null until onViewCreated, which makes getCurrentChild return null and notifyTabSelected do
     * nothing.
     */
    var pagerAdapter: VideoPagerAdapter? = null

    /**
     * Nullable Compose state that starts empty; this class never assigns these two.
     */
    val pageOffsetState: MutableState<Float?> = mutableStateOf(null)
    val pageWidthState: MutableState<Int?> = mutableStateOf(null)

    var appConfig: EventTracker? = null
    /**
     * Gates isPlaybackAllowed: onVideoHidden sets it, onVideoResumed clears it, and
     * onPlayingChanged overwrites it.
     */
    var active = false
    var post: Post? = null

    /**
     * All three must hold: attached to an activity, active, and no fragment in
     * fragment_container_outside; with active true but a fragment there, the result is false.
     */
    override fun isPlaybackAllowed(): Boolean {
        val activity = activity ?: return false
        return active && activity.supportFragmentManager.findFragmentById(R.id.fragment_container_outside) == null
    }

    override fun onPlayingChanged(isActive: Boolean) {
        active = isActive
    }

    /**
     * The toolbar is laid out for the current tab before the call reaches the page; pages that are
     * not VideoContainer are skipped.
     */
    override fun onVideoHidden() {
        active = true
        updateToolbarForTab(selectedTab.intValue)
        val fragment = getCurrentChild()
        if (fragment is VideoContainer) {
            fragment.onVideoHidden()
        }
    }

    /**
     * On tab 1 this drops the bottom navigation padding that updateToolbarForTab(1) turned on.
     */
    override fun onVideoResumed() {
        active = false
        if (selectedTab.intValue == 1) {
            (activity as? HomeActivity)?.setBottomNavPadding(false)
        }
        val fragment = getCurrentChild()
        if (fragment is VideoContainer) {
            fragment.onVideoResumed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Activity-scoped view model, stored under the provider's default key
        videoViewModel = ViewModelProvider(requireActivity())[PlayerViewModel::class.java]
        appConfig = AppContainer.appHelper.getInstance().appDataStore

        val appBar = view.findViewById<AppBarLayout>(R.id.app_bar)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val args = arguments
        // Missing arguments or a missing show_toolbar key take the else branch and hide the app
        // bar.
        if (args != null && args.getBoolean("show_toolbar")) {
            appBar.setVisibility(View.VISIBLE)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            toolbar.setNavigationOnClickListener(ClickHandler(this, 23))
        } else {
            appBar.setVisibility(View.GONE)
        }

        outerViewPager = view.findViewById<ViewPager2>(R.id.outer_viewpager)
        val adapter = VideoPagerAdapter(this)
        outerViewPager.adapter = adapter
        // Keeps pages up to two positions either side of the current one created, not just the
        // visible page.
        outerViewPager.offscreenPageLimit = 2
        pagerAdapter = adapter

        val callback = PageChangeDispatcher(fragment = this, actionId = 1)
        outerViewPager.registerOnPageChangeCallback(callback)

        val composeView = view.findViewById<ComposeView>(R.id.compose_outer_tabs)
        // Disposes the composition when the fragment's view lifecycle is destroyed, so it never
        // outlives the view it draws into.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        val content = VideoTabContent(fragment = this, view = composeView, actionId = 0)
        composeView.setContent { content.Content() }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // On a fresh view selectedTab stays 0; after restore, the pager's restored item, say 1,
        // becomes selectedTab and the toolbar is laid out for it.
        if (savedInstanceState != null) {
            // Update ViewPager2's selected position
            val position = outerViewPager.currentItem
            selectedTab.intValue = position
            updateToolbarForTab(selectedTab.intValue)
        }
    }

    /**
     * Uses selectedTab, not outerViewPager.currentItem, so the two must be kept equal by whoever
     * changes tabs.
     */
    fun getCurrentChild(): Fragment? {
        return pagerAdapter?.getFragmentAt(selectedTab.intValue)
    }

    fun markShortsTooltipSeen() {
        val e = videoViewModel
        // Null or false skip the write, so the preference is written only when the tooltip goes
        // from true to false.
        if (e.tooltipState.value == true) {
            e.tooltipState.value = false
            e.preferences.prefs.edit().putBoolean("SHOW_SHORTS_TOOLTIP", false).apply()
        }
    }

    /**
     * For selectedTabIndex 1, page 1 gets onVideoHidden and every other index gets onVideoResumed;
     * pages returned as null or not VideoContainer are skipped.
     */
    fun notifyTabSelected(selectedTabIndex: Int) {
        val adapter = pagerAdapter ?: return
        // The page count comes from VideoTab.entries, not the adapter; pages beyond that
        // count are never notified.
        val tabCount = VideoTab.entries.size

        // Tell every page whether it is the selected one.
        for (index in 0 until tabCount) {
            val fragment = adapter.getFragmentAt(index) as? VideoContainer

            if (fragment != null) {
                val isSelected = (index == selectedTabIndex)

                if (isSelected) {
                    fragment.onVideoHidden()
                } else {
                    fragment.onVideoResumed()
                }
            }
        }
    }

    /**
     * Does nothing unless hosted by HomeActivity.
     */
    fun updateToolbarForTab(selectedTabIndex: Int) {
        val activity = activity as? HomeActivity ?: return
        if (selectedTabIndex == 1) {
            // Tab 1 collapses the activity's app bar.
            activity.setBottomNavPadding(true)
            // Collapses at once, without animation.
            activity.findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(false, false)
        } else {
            // The other tabs expand the activity's app bar again.
            activity.setBottomNavPadding(false)
            activity.findViewById<AppBarLayout>(R.id.app_bar)?.let {
                // Restore the inner toolbar to its scrolling behavior.
                val toolbar = it.findViewById<View>(R.id.toolbar)
                val toolbarParams = toolbar?.layoutParams as? AppBarLayout.LayoutParams
                if (toolbarParams != null) {
                    // SCROLL with ENTER_ALWAYS lets the toolbar scroll away with content and
                    // reappear on any downward scroll.
                    toolbarParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    toolbar?.setLayoutParams(toolbarParams)
                }
                // Expand the app bar without animation.
                it.setExpanded(true, false)
            }

            // Also expand this fragment's own app bar.
            view?.findViewById<AppBarLayout>(R.id.app_bar)?.let {
                // Animated here, unlike the activity's app bar, which jumps open.
                it.setExpanded(true, true)

                // Restore the collapsible behavior for the toolbar container.
                val toolbarContainer = it.findViewById<View>(R.id.toolbar_container)
                val toolbarContainerParams = toolbarContainer?.layoutParams as? AppBarLayout.LayoutParams
                if (toolbarContainerParams != null) {
                    toolbarContainerParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    toolbarContainer?.setLayoutParams(toolbarContainerParams)
                }
            }
        }
    }

    /**
     * Forwards the reset to the currently shown page.
     */
    override fun onReset() {
        // A page that is not ResettableConfig, or no page at all, makes this a no-op.
        val fragment = getCurrentChild()
        if (fragment is ResettableConfig) {
            fragment.onReset()
        }
    }

    /**
     * Returns the current page's attributes, or defaults when it has none.
     */
    override fun defaultConfig(): PageTrackingAttributes {
        val fragment = getCurrentChild() as? ResettableConfig
        // Falls back to a fresh PageTrackingAttributes when there is no page or it is not
        // ResettableConfig.
        return fragment?.defaultConfig() ?: PageTrackingAttributes()
    }
}
