package app.ui.tasks

import app.home.HomeNewsFragment
import com.google.android.material.tabs.TabLayout

/**
 * Posted on the home tab strip after its tabs (the menu items) are set, and when the home popup
 * flag changes: scrolls the strip so that the tab of the current page shows, and with
 * restoreSelection also selects that tab again. Kind 3 is the home screen's.
 */
class TabScrollTask(
    val kind: Int,
    private val tabLayout: TabLayout,
    private val items: List<*>,
    private val fragment: HomeNewsFragment,
    private val restoreSelection: Boolean,
) : Runnable {
    override fun run() {
        val index = fragment.currentPosition
        if (index !in items.indices || index >= tabLayout.tabCount) return
        if (restoreSelection) tabLayout.getTabAt(index)?.select()
        tabLayout.setScrollPosition(index, 0f, true)
    }
}
