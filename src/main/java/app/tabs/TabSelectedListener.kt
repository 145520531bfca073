package app.tabs

import app.home.HomeNewsFragment
import com.google.android.material.tabs.TabLayout

/**
 * The home tabs' listener, picked by kind. kind 3: tapping the tab of the page already shown asks
 * that page to refresh (HomeNewsFragment.selectPageInternal with a refresh); moving between tabs
 * is left to the tab mediator, which turns the pager.
 */
class TabSelectedListener(private val owner: Any, private val kind: Int) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {
        when (kind) {
            3 -> (owner as HomeNewsFragment).selectPageInternal(tab.position, true)
        }
    }
}
