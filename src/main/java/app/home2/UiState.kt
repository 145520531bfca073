/*
 * An immutable snapshot of the feed results, expansion flag and swipeable posts.
 */
package app.home2

import com.lorlevex.news.server.Result

data class UiState(
    val fetchResult: Result<*>,
    val currentDataResult: Result<*>,
    val isExpanded: Boolean,
    val swipeablePostMap: Map<*, *>
)
