/*
 * Builds a clickable surface node around content. The caller's modifier is extended step by step
 * with surface drawing, click handling and semantics, and the result is materialized into one node
 * whose body is content. The fill comes from q0.d2_2.d applied to color and elevation, and the
 * shadow value comes from the object read through j.
 */
package app.ui.content

class ClickableBoxContent(
    private val modifier: i1.m_2,
    private val shape: p1.l0_2,
    private val color: Long,
    private val elevation: Float,
    private val border: b0.z_2?,
    private val interactionSource: d0.i_2?,
    private val enabled: Boolean,
    private val onClick: Function0<Any?>,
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
            q0.b1_2.a
            // Each step passes the previous result through c, so the chain is built in the order
            // base, surface, click, semantics.
            val baseModifier = modifier.c(q0.d1_2.a)
            val surfaceColor = q0.d2_2.d(color, elevation, composerImpl)
            val density = composerImpl.j(j2.h1_2.h)
            val shadowPx = (density as d3.c_2).d0(shadowElevation)
            val surfaceModifier = q0.d2_2.c(baseModifier, shape, surfaceColor, border, shadowPx)
            val indication = q0.p1_2.a(0.0f, 7, 0L, false)
            // enabled and onClick reach b0.d0_2.a together with the interaction source, which may
            // be null.
            val clickModifier = b0.d0_2.a(surfaceModifier, interactionSource, indication, enabled, null, onClick, 24)
            val semanticsBlock = nl.b_2(10)
            val semanticsModifier = clickModifier.c(r0.b_2(semanticsBlock))
            // Unlike ButtonContent's inner box, this policy is built with true as its second
            // argument.
            val measurePolicy = f0.k.d(i1.b_2.a, true)
            val compositeKey = composerImpl.T.hashCode()
            val localMap = composerImpl.l()
            val materialized = a.a_2.P(semanticsModifier, composerImpl)
            val factory = i2.h_2.b
            composerImpl.Z()
            if (composerImpl.S) {
                composerImpl.k(factory)
            } else {
                composerImpl.j0()
            }
            // The setters run in the same order as in every other node here: policy, locals, key
            // (when needed), then modifier.
            t0.j_2.q(measurePolicy, i2.h_2.e, composerImpl)
            t0.j_2.q(localMap, i2.h_2.d, composerImpl)
            val setKey = i2.h_2.f
            if (composerImpl.S || composerImpl.L() != compositeKey) {
                p.r2_2.v(compositeKey, composerImpl, compositeKey, setKey)
            }
            t0.j_2.q(materialized, i2.h_2.c, composerImpl)
            // content receives 0 as its changed value, not the incoming bits.
            content.invoke(composerImpl, 0)
            composerImpl.p(true)
        } else {
            composerImpl.R()
        }
        return Unit
    }
}
