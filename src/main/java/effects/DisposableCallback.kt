@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package effects

import androidx.compose.animation.core.Transition
import androidx.compose.runtime.DisposableEffectResult

/**
 * The dispose step of an effect; [kind] selects it. Kind 7 takes the animation that
 * ConnectionAction kind 0 added to its transition off again.
 */
class DisposableCallback(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : DisposableEffectResult {
    override fun dispose() {
        (target as Transition<Any?>).removeAnimation(payload as Transition<Any?>.TransitionAnimationState<*, *>)
    }
}
