package app.ui.tasks

import app.model.MenuItemEntity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Names the home pager's tabs: each tab takes the name of the menu item at its position. A
 * mediator about to be replaced may still hear of the pager's new items: beyond its own list it
 * leaves the tab unnamed.
 */
class TitleLookup(val kind: Int, private val items: List<*>) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = (items.getOrNull(position) as MenuItemEntity?)?.name
    }
}
