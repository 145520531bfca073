package app.home

import app.window.FoldPosture

/**
 * Both postures are nullable, so either one may be unknown independently.
 */
data class FoldingState(
    val state: FoldPosture?,
    val orientation: FoldPosture?
)
