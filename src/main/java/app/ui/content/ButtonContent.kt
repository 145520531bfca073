/*
 * Lays out a button's content: one outer node, built with the policy from f0.o_2.a, holds an
 * optional leading slot, an optional trailing slot and an inner box carrying layoutContent. The
 * leading and trailing slots are wrapped in ContentSwitch modes 0 and 1 and drawn through
 * r0.c_2.a, each with its own color and style. mainColor and the s0.l.b style go with the main
 * content. The block ends with two p(true) calls, matching in count the two Z() calls made for the
 * two nodes.
 */
package app.ui.content

// unusedColor is accepted but never read
class ButtonContent(
    private val leadingContent: Function2<Any?, Any?, Any?>?,
    private val trailingContent: Function2<Any?, Any?, Any?>?,
    unusedColor: Long,
    private val leadingColor: Long,
    private val trailingColor: Long,
    private val mainColor: Long,
    private val layoutContent: b1.v_2
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as t0.p_2
        val changed = (changedArg as Number).toInt()
        // Only the low two bits of changed decide: changed = 2 gives shouldCompose false, while 0,
        // 1 or 3 give true; bit 0 becomes forceFlag, so changed = 3 yields forceFlag 1.
        val shouldCompose = (changed and 3) != 2
        val forceFlag = changed and 1
        val composerImpl = composer as t0.t_2
        // When O returns false nothing below is built, and the else branch calls R instead.
        if (composerImpl.O(forceFlag, shouldCompose)) {
            val columnModifier = f0.p0_2.h(i1.j_2.a, q0.i_2.e)
            val columnPolicy = f0.o_2.a(f0.f_2.c, i1.b_2.l, composerImpl, 0)
            // The hash is taken before Z() and passed to p.r2_2.v below only when S is true or L()
            // returns a different value.
            val compositeKey = composerImpl.T.hashCode()
            val localMap = composerImpl.l()
            val materialized = a.a_2.P(columnModifier, composerImpl)
            val factory = i2.h_2.b
            composerImpl.Z()
            // S picks between k(factory) and j0(); the same factory is reused for the inner box
            // further down.
            if (composerImpl.S) {
                composerImpl.k(factory)
            } else {
                composerImpl.j0()
            }
            val setPolicy = i2.h_2.e
            t0.j_2.q(columnPolicy, setPolicy, composerImpl)
            val setLocals = i2.h_2.d
            t0.j_2.q(localMap, setLocals, composerImpl)
            val setKey = i2.h_2.f
            if (composerImpl.S || composerImpl.L() != compositeKey) {
                p.r2_2.v(compositeKey, composerImpl, compositeKey, setKey)
            }
            val setModifier = i2.h_2.c
            t0.j_2.q(materialized, setModifier, composerImpl)
            composerImpl.W(346092326)
            composerImpl.p(false)
            val leading = this.leadingContent
            // Both branches call W, each with its own key, so exactly one W call comes before the
            // shared p(false) whichever way the null check goes.
            if (leading == null) {
                composerImpl.W(346396529)
            } else {
                composerImpl.W(346396530)
                val style = q0.z2_2.a(s0.l.e, composerImpl)
                // ContentSwitch mode 0 calls content!!, and leading is non-null in this branch, so
                // that call cannot throw.
                val wrapped = b1.b0_2.c(71284337, ContentSwitch(0, leading), composerImpl)
                r0.c_2.a(leadingColor, style, wrapped, composerImpl, 384)
            }
            composerImpl.p(false)
            val trailing = this.trailingContent
            if (trailing == null) {
                composerImpl.W(347174009)
            } else {
                composerImpl.W(347174010)
                val style = q0.z2_2.a(s0.l.g, composerImpl)
                // Mode 1 gives the trailing slot the f0.k0_2 modifier and q0.i_2.g, where mode 0
                // uses q0.i_2.f.
                val wrapped = b1.b0_2.c(705583346, ContentSwitch(1, trailing), composerImpl)
                r0.c_2.a(this.trailingColor, style, wrapped, composerImpl, 384)
            }
            composerImpl.p(false)
            // The inner box repeats the node setup above with f0.k.d(i1.b_2.a, false) as its
            // policy and the same factory and setters, and holds only layoutContent.
            val boxModifier = f0.b0_2(i1.b_2.n)
            val boxPolicy = f0.k.d(i1.b_2.a, false)
            val boxKey = composerImpl.T.hashCode()
            val boxLocals = composerImpl.l()
            val boxMaterialized = a.a_2.P(boxModifier, composerImpl)
            composerImpl.Z()
            if (composerImpl.S) {
                composerImpl.k(factory)
            } else {
                composerImpl.j0()
            }
            t0.j_2.q(boxPolicy, setPolicy, composerImpl)
            t0.j_2.q(boxLocals, setLocals, composerImpl)
            if (composerImpl.S || composerImpl.L() != boxKey) {
                p.r2_2.v(boxKey, composerImpl, boxKey, setKey)
            }
            t0.j_2.q(boxMaterialized, setModifier, composerImpl)
            val mainStyle = q0.z2_2.a(s0.l.b, composerImpl)
            r0.c_2.a(mainColor, mainStyle, layoutContent, composerImpl, 0)
            composerImpl.p(true)
            composerImpl.p(true)
        } else {
            composerImpl.R()
        }
        return Unit
    }
}
