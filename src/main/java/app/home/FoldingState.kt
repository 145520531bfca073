/*
 * Holds a fold's state and orientation, and either one may be null.
 */
package app.home

import androidx.window.layout.FoldingFeature

data class FoldingState(
    val state: FoldingFeature.State?,
    val orientation: FoldingFeature.Orientation?
)
