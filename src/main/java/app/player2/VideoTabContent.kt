/*
 * Lays out the video tab's Compose tab row. A tap sets nothing here: the row highlights whatever
 * index selectedTab holds.
 */
package app.player2

import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import app.callbacks.ActionLambda
import app.theme.LocalAppColors

/** The video tab's tab row over VideoTab, on [fragment]'s ComposeView [view]; a tapped tab goes to ActionLambda kind 13. */
class VideoTabContent(val fragment: DortaDexFragment, val view: ComposeView, val actionId: Int) {

    @Composable
    fun Content() {
        // Reading intValue during composition redraws the row whenever PageChangeDispatcher kind 1
        // writes the shown page into selectedTab.
        val selected = fragment.selectedTab.intValue
        val colors = LocalAppColors.current
        TabRow(
            selectedTabIndex = selected,
            containerColor = colors.tabContainer,
            contentColor = colors.tabContent,
            indicator = { TabIndicatorContent(selected).Content(it) },
        ) {
            // The index matches the VideoTab order and the pager position in VideoPagerAdapter, so
            // 0 is the DortaDex list and 1 the Shorts.
            VideoTab.entries.forEachIndexed { index, tab ->
                Tab(selected = index == selected, onClick = { ActionLambda(13, fragment, view).invoke(index) }, text = { Text(stringResource(tab.titleRes)) })
            }
        }
    }
}
