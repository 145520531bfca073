package app.player2

import androidx.viewpager2.widget.ViewPager2
import app.home2.CarouselViewHolder

/**
 * Page-change callback of a ViewPager2, its reaction chosen by [actionId]: 1, the video tab's pages
 * ([fragment] its DortaDexFragment), selects the page's tab, lays out the toolbar for it and tells the
 * pages which one shows; 5, a home carousel ([fragment] its CarouselViewHolder), marks the indicator
 * of the page shown.
 */
class PageChangeDispatcher(val fragment: Any, val actionId: Int) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        when (actionId) {
            1 -> (fragment as DortaDexFragment).let {
                it.selectedTab.intValue = position
                it.updateToolbarForTab(position)
                it.notifyTabSelected(position)
            }
            5 -> (fragment as CarouselViewHolder).updateIndicators(position)
        }
    }
}
