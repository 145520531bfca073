/*
 * Pairs a window size class with a fold state that may be null.
 */
package app.home

import app.util2.WindowSizeClass

data class AdaptiveWindowState(
    val sizeClass: WindowSizeClass,
    val foldingState: FoldingState?
)
