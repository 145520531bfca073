/*
 * Draws the tab row's 4 dp secondary indicator under the tab at tabIndex, in the theme's indicator
 * color.
 */
package app.player2

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

class TabIndicatorContent(
    val tabIndex: Int
) {
    /** The indicator under tab [tabIndex], for a tab row's indicator slot. */
    @Composable
    fun Content(tabPositions: List<TabPosition>) {
        // Clamps the index: tabIndex 5 with 3 tabs uses index 2; an empty list throws
        // IllegalArgumentException.
        val indicatorPlaceholder = tabPositions[tabIndex.coerceIn(tabPositions.indices)]
        TabRowDefaults.SecondaryIndicator(
            Modifier.tabIndicatorOffset(indicatorPlaceholder),
            4.dp,
            LocalAppColors.current.tabIndicator
        )
    }
}
