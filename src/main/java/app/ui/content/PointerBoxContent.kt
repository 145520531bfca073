/*
 * Draws a surface node that carries a semantics block and a pointer-input handler, then runs
 * content inside it. Both objects are read through L(), and they are only created and stored
 * through g0 when L() returns the t0.o_2.a sentinel, so later passes reuse the stored values.
 * Surface color and shadow are worked out as in ClickableBoxContent, but no click handling is
 * added.
 */
package app.ui.content

import androidx.compose.ui.input.pointer.PointerInputEventHandler

class PointerBoxContent(
    private val modifier: i1.m_2,
    private val shape: p1.l0_2,
    private val color: Long,
    private val elevation: Float,
    private val border: b0.z_2?,
    private val shadowElevation: Float,
    private val content: b1.v_2
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as t0.p_2
        val changed = (changedArg as Number).toInt()
        val shouldCompose = (changed and 3) != 2
        val forceFlag = changed and 1
        val composerImpl = composer as t0.t_2
        if (composerImpl.O(forceFlag, shouldCompose)) {
            val surfaceColor = q0.d2_2.d(color, elevation, composerImpl)
            val density = composerImpl.j(j2.h1_2.h)
            val shadowPx = (density as d3.c_2).d0(shadowElevation)
            val surfaceModifier = q0.d2_2.c(modifier, shape, surfaceColor, border, shadowPx)
            var semanticsBlock = composerImpl.L()
            val empty = t0.o_2.a
            // This is an identity comparison with t0.o_2.a. On a match, nl.b_2(6) is built and
            // handed to g0; any other value is used as is and must already be a Function1, or the
            // cast below throws.
            if (semanticsBlock === empty) {
                semanticsBlock = nl.b_2(6)
                composerImpl.g0(semanticsBlock)
            }
            @Suppress("UNCHECKED_CAST")
            val block = semanticsBlock as Function1<Any?, Unit>
            p2.p_2.a
            val semanticsModifier = surfaceModifier.c(p2.b_2(block, false))
            // The handler follows the same pattern, with q0.m0_2.c as its first value. The cast to
            // PointerInputEventHandler throws ClassCastException if L() returns some other type.
            var pointerHandler = composerImpl.L()
            if (pointerHandler === empty) {
                pointerHandler = q0.m0_2.c
                composerImpl.g0(pointerHandler)
            }
            val handler = pointerHandler as PointerInputEventHandler
            c2.m0_2.a
            // c2.k0_2 receives Unit as its key together with the handler.
            val inputModifier = semanticsModifier.c(c2.k0_2(Unit, null, null, handler, 6))
            val measurePolicy = f0.k.d(i1.b_2.a, true)
            val compositeKey = composerImpl.T.hashCode()
            val localMap = composerImpl.l()
            val materialized = a.a_2.P(inputModifier, composerImpl)
            val factory = i2.h_2.b
            composerImpl.Z()
            if (composerImpl.S) {
                composerImpl.k(factory)
            } else {
                composerImpl.j0()
            }
            t0.j_2.q(measurePolicy, i2.h_2.e, composerImpl)
            t0.j_2.q(localMap, i2.h_2.d, composerImpl)
            val setKey = i2.h_2.f
            if (composerImpl.S || composerImpl.L() != compositeKey) {
                p.r2_2.v(compositeKey, composerImpl, compositeKey, setKey)
            }
            t0.j_2.q(materialized, i2.h_2.c, composerImpl)
            // content receives 0 as its changed value, as in the other node builders.
            content.invoke(composerImpl, 0)
            composerImpl.p(true)
        } else {
            composerImpl.R()
        }
        return Unit
    }
}
