package app.player2

import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import app.background.CategoryMappings
import app.theme.LocalAppColors

/** The video tab's tab row over VideoTab, on [fragment]'s ComposeView [view]. */
class VideoTabContent(val fragment: DortaDexFragment, val view: ComposeView, val actionId: Int) {

    @Composable
    fun Content() {
        val selected = fragment.selectedTab.intValue
        val colors = LocalAppColors.current
        TabRow(
            selectedTabIndex = selected,
            containerColor = colors.tabContainer,
            contentColor = colors.tabContent,
            indicator = { TabIndicatorContent(selected).Content(it) },
        ) {
            VideoTab.entries.forEachIndexed { index, tab ->
                Tab(selected = index == selected, onClick = { selectTab(index) }, text = { Text(stringResource(tab.titleRes)) })
            }
        }
    }

    /**
     * A tab tapped: the Shorts tab clears its tooltip, the pager jumps to the page without smooth
     * scrolling, the pages are told which one shows, and the tab's event is sent.
     */
    fun selectTab(index: Int) {
        if (index == 1) {
            fragment.markShortsTooltipSeen()
        }
        fragment.selectedTab.intValue = index
        fragment.outerViewPager.setCurrentItem(index, false)
        fragment.notifyTabSelected(index)
        val tabName = view.context?.getString(VideoTab.entries[index].titleRes)
        fragment.appConfig?.trackEvent(CategoryMappings.categorySlugs["VideoTab_$tabName"] as String?)
    }
}
