/*
 * Groups two Result values, a tablet-landscape flag and an untyped map, and compares them by value
 * as a data class.
 */
package app.health

import com.lorlevex.news.server.Result

data class UiState(
    val fetchResult: Result<*>,
    val currentDataResult: Result<*>,
    val isTabletLandscape: Boolean,
    val swipeablePostMap: Map<*, *>,
)
