/*
 * Holds two scope-taking function objects chosen by kind. ACTION composes nothing, and
 * EFFECTS_PROVIDER picks an effects value from the state argument and returns it instead of Unit.
 */
package app.ui.content

class ScopeLambda(private val kind: Int) : Function3<Any?, Any?, Any?, Any?> {
    companion object {
        @JvmField
        val ACTION = ScopeLambda(0)

        @JvmField
        val EFFECTS_PROVIDER = ScopeLambda(1)
    }

    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                scopeArg as f0.g1_2
                val composer = composerArg as t0.p_2
                val changed = (changedArg as Number).toInt()
                // The mask 0x11 keeps bits 0 and 4: changed = 16 gives shouldCompose false, while
                // 17 gives true with forceFlag 1.
                val shouldCompose = (changed and 0x11) != 16
                val forceFlag = changed and 1
                val composerImpl = composer as t0.t_2
                if (!composerImpl.O(forceFlag, shouldCompose)) {
                    composerImpl.R()
                }
                return Unit
            }
            else -> {
                val state = scopeArg as z.a1_2
                val composer = composerArg as t0.p_2
                (changedArg as Number).toInt()
                val composerImpl = composer as t0.t_2
                // The final p(false) matches this outer W in count, and each branch adds its own
                // inner W and p(false) pair.
                composerImpl.W(1058649156)
                val provider: z.q0_2
                // Default effects only when a is false and b is true
                if (false == state.a && true == state.b) {
                    composerImpl.W(272207019)
                    provider = q0.n_2.k(s0.q_2.DefaultEffects, composerImpl)
                    composerImpl.p(false)
                } else {
                    composerImpl.W(272326989)
                    provider = q0.n_2.k(s0.q_2.FastEffects, composerImpl)
                    composerImpl.p(false)
                }
                composerImpl.p(false)
                return provider
            }
        }
    }
}
