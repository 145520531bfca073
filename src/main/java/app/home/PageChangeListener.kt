package app.home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.HealthFragment
import app.health.HealthFragment2
import app.model.MenuItemEntity
import app.home2.HomeFeedFragment
import app.pager.PageChangeCallback
import app.pager.PageChangeParent
import app.pager.PageTransformer
import java.util.Locale

/**
 * kind 0 is the home pager variant, with owner a HomeNewsFragment and items a
 * List<MenuItemEntity>. Any other kind takes the transform branch, which casts owner to
 * LinearLayoutManager and items to PageTransformer, so a wrong pairing fails with
 * ClassCastException.
 */
class PageChangeListener private constructor(
    val kind: Int,
    val owner: Any
) : PageChangeCallback() {

    // Menu items for the home pager, or the page transformer for the layout manager variant
    var items: Any? = null

    // Home pager callback
    constructor(fragment: HomeNewsFragment, items: List<MenuItemEntity>) : this(0, fragment) {
        this.items = items
    }

    // Applies the page transformer to the children of the layout manager
    constructor(layoutManager: PageChangeParent) : this(1, layoutManager)

    private fun selectPage(position: Int) {}

    private fun scrollIdle(position: Int) {}

    private fun scrollProgress(positionOffset: Float, position: Int, positionOffsetPixels: Int) {}

    private fun updateTab(position: Int) {}

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (kind) {
            0 -> Unit
            else -> {
                val layoutManager = owner as LinearLayoutManager
                // With no transformer set, scrolling does nothing rather than failing.
                val transformer = items as PageTransformer? ?: return
                val offset = -positionOffset
                var index = 0
                while (index < layoutManager.G()) {
                    val view: View = layoutManager.F(index)
                        ?: throw IllegalStateException(
                            "LayoutManager returned a null child at pos $index/${layoutManager.G()} while transforming pages"
                        )
                    // The offset is subtracted, so if RecyclerView.LayoutManager.R(view) yields 3, position is 2 and
                    // positionOffset is 0.25, the transformer gets 3 - 2 - 0.25 = 0.75.
                    val transformPosition = RecyclerView.LayoutManager.R(view) - position + offset
                    transformer.transformPage(view, transformPosition)
                    index++
                }
            }
        }
    }

    override fun onPageSelectedChanged(position: Int) {
        // Only the home pager variant tracks, refreshes and toggles the banner on selection.
        if (kind != 0) return

        val items = this.items as List<MenuItemEntity>
        val fragment = owner as HomeNewsFragment

        val pagerAdapter = fragment.pagerAdapter
        val selectedFragment = pagerAdapter?.getCachedFragment(position)

        // An empty menu falls back to "News". With no adapter, catName is null and the event
        // becomes "home_null".
        val catName = pagerAdapter?.let { adapter ->
            if (adapter.menuItems.isEmpty()) "News" else adapter.menuItems[position].name
        }
        // Lowercased with spaces turned into underscores, so "Top News" is tracked as
        // "home_top_news".
        fragment.myEvent.trackEvent("home_${catName.toString().lowercase(Locale.getDefault()).replace(' ', '_')}")

        if (fragment.currentFragment != selectedFragment) {
            if (selectedFragment != null) {
                var selectedName = fragment.newsItems?.get(position)?.name ?: ""

                if (selectedName.isNotEmpty()) {
                    if (selectedName == "Election") {
                        selectedName = "Election"
                    }

                    fragment.homeViewModel.trackCategoryTab(
                        selectedName,
                        fragment.newsItems?.get(position)?.catId ?: -1,
                        fragment.defaultConfig()
                    )
                }
            }

            // The outgoing page reports its view before currentFragment is replaced.
            val oldFragment = fragment.currentFragment
            if (oldFragment != null && oldFragment != selectedFragment) {
                when (oldFragment) {
                    is CategoryFragment -> oldFragment.trackScreenView()
                    is TopNewsFragment -> oldFragment.trackPageView()
                    is HomeFeedFragment -> oldFragment.trackSectionView("")
                    is WebNewsFragment -> oldFragment.trackPageViewOrSend()
                    is HealthFragment -> oldFragment.trackPageView("")
                    is HealthFragment2 -> oldFragment.sendTrackingEvent()
                }
            }

            fragment.currentFragment = selectedFragment
        }

        // Common refresh logic
        if (selectedFragment is CategoryFragment && fragment.pendingRefresh) {
            selectedFragment.onPopRequested()
            fragment.pendingRefresh = false
        }
        if (selectedFragment is TopNewsFragment && fragment.pendingRefresh) {
            selectedFragment.onPopRequested()
            fragment.pendingRefresh = false
        }
        if (selectedFragment is HomeFeedFragment && fragment.pendingRefresh) {
            selectedFragment.onPopRequested()
            fragment.pendingRefresh = false
        }
        if (selectedFragment is HealthFragment && fragment.pendingRefresh) {
            selectedFragment.onPopRequested()
            fragment.pendingRefresh = false
        }

        // Banner visibility logic
        val selectedCategoryId = items.getOrNull(position)?.catId
        val isSelectedHidden = selectedCategoryId != null && selectedCategoryId in HomeNewsFragment.hiddenCategoryIds

        // currentPosition still holds the previous page here because it is only updated at the
        // end.
        val previousCategoryId = items.getOrNull(fragment.currentPosition)?.catId
        val isPreviousHidden = previousCategoryId != null && previousCategoryId in HomeNewsFragment.hiddenCategoryIds

        // Entering a hidden category hides the banner. Leaving one shows it again only if a banner
        // view exists and it is currently hidden.
        if (isSelectedHidden) {
            fragment.hideBannerTemporarily()
        } else if (isPreviousHidden && fragment.newsBannerView != null && fragment.bannerHidden) {
            fragment.bannerHidden = false
            fragment.requireBannerView().visibility = View.VISIBLE
        }

        fragment.currentPosition = position
    }
}
