package animation

import androidx.compose.animation.core.FloatAnimationSpec

/** Gives the float animation that drives each component (by index) of an animation vector. */
interface AnimationLookup {
    fun get(index: Int): FloatAnimationSpec
}
