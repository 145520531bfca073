/*
 * Dispatches on mode to one of several fixed layouts for a nullable content slot, each guarded by
 * the same changed-bit check. Modes 0, 1, 4, 5 and 6 build a single node with the f0.k.d(topStart,
 * false) policy and call content!! inside it, so they throw NullPointerException when content is
 * null. Modes 0 and 1 add a modifier on root, while 4 to 6 use root alone. Mode 2 accepts a null
 * content, mode 3 wraps a mode-2 instance for q0.i_2.b, and any other mode hands content to
 * q0.t2_2.a with a derived style.
 */
package app.ui.content

/**
 * mode and content are fixed at construction; ButtonContent uses mode 0 for its leading slot and
 * mode 1 for its trailing one.
 */
class ContentSwitch(private val mode: Int, private val content: Function2<Any?, Any?, Any?>?) :
    Function2<Any?, Any?, Any?> {

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val mode = this.mode
        // These three values are read on every call, whichever branch runs, and are shared by the
        // branches below.
        val startAlignment = i1.b_2.l
        val root = i1.j_2.a
        val topStart = i1.b_2.a
        val content = this.content
        // Each branch decodes changedArg the same way: with changed = 6, 6 and 3 = 2, so nothing
        // is built and R is called; with changed = 7, 7 and 3 = 3, so shouldCompose is true and
        // forceFlag is 1.
        when (mode) {
            0 -> {
                val composer = composerArg as t0.p_2
                val changed = (changedArg as Number).toInt()
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                val composerImpl = composer as t0.t_2
                if (composerImpl.O(forceFlag, shouldCompose)) {
                    // Mode 0's modifier starts from root with q0.i_2.f, then passes
                    // f0.b0_2(startAlignment) through c.
                    val boxModifier = f0.p0_2.h(root, q0.i_2.f).c(f0.b0_2(startAlignment))
                    val measurePolicy = f0.k.d(topStart, false)
                    // The node setup runs in a fixed order: the key and locals are captured, then
                    // Z() is called, then k(factory) or j0() depending on S, then the policy,
                    // locals, key and modifier setters. Every node-building branch in this file
                    // keeps that order.
                    val compositeKey = composerImpl.T.hashCode()
                    val localMap = composerImpl.l()
                    val materialized = a.a_2.P(boxModifier, composerImpl)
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
                    // The key is written through p.r2_2.v only when S is true or L() returns
                    // something other than compositeKey; otherwise the step is skipped.
                    if (composerImpl.S || composerImpl.L() != compositeKey) {
                        p.r2_2.v(compositeKey, composerImpl, compositeKey, setKey)
                    }
                    t0.j_2.q(materialized, i2.h_2.c, composerImpl)
                    // content!! throws NullPointerException here if this instance was built with a
                    // null slot.
                    content!!.invoke(composerImpl, 0)
                    composerImpl.p(true)
                } else {
                    composerImpl.R()
                }
                return Unit
            }
            1 -> {
                val composer = composerArg as t0.p_2
                val changed = (changedArg as Number).toInt()
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                val composerImpl = composer as t0.t_2
                if (composerImpl.O(forceFlag, shouldCompose)) {
                    if (!(1.0f > 0.0)) {
                        g0.a_2.a("invalid weight; must be greater than zero")
                    }
                    // 1.0f.coerceAtMost(Float.MAX_VALUE) is 1.0f, so f0.k0_2 always receives 1.0f
                    // and false; q0.i_2.g takes the place of mode 0's q0.i_2.f.
                    val boxModifier = f0.p0_2.h(f0.k0_2(1.0f.coerceAtMost(Float.MAX_VALUE), false), q0.i_2.g)
                        .c(f0.b0_2(startAlignment))
                    val measurePolicy = f0.k.d(topStart, false)
                    val compositeKey = composerImpl.T.hashCode()
                    val localMap = composerImpl.l()
                    val materialized = a.a_2.P(boxModifier, composerImpl)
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
                    content!!.invoke(composerImpl, 0)
                    composerImpl.p(true)
                } else {
                    composerImpl.R()
                }
                return Unit
            }
            2 -> {
                val composer = composerArg as t0.p_2
                val changed = (changedArg as Number).toInt()
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                val composerImpl = composer as t0.t_2
                if (composerImpl.O(forceFlag, shouldCompose)) {
                    // Mode 2 is the only branch that checks content for null. Each outcome calls W
                    // with its own key before the shared p(false), and tl.a_2.a_4 is invoked
                    // afterwards in both cases.
                    if (content == null) {
                        composerImpl.W(-1102039173)
                    } else {
                        composerImpl.W(795734342)
                        content.invoke(composerImpl, 0)
                    }
                    composerImpl.p(false)
                    tl.a_2.a_4.invoke(composerImpl, 0)
                } else {
                    composerImpl.R()
                }
                return Unit
            }
            3 -> {
                val composer = composerArg as t0.p_2
                val changed = (changedArg as Number).toInt()
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                val composerImpl = composer as t0.t_2
                if (composerImpl.O(forceFlag, shouldCompose)) {
                    q0.i_2.a_4
                    // Mode 3 builds a new ContentSwitch in mode 2 with the same content, so a null
                    // content is allowed here as well. The new instance goes through b1.b0_2.c
                    // with a fixed key before it reaches q0.i_2.b.
                    q0.i_2.b(b1.b0_2.c(-459506658, ContentSwitch(2, content), composerImpl), composerImpl, 438)
                } else {
                    composerImpl.R()
                }
                return Unit
            }
            4 -> {
                val composer = composerArg as t0.p_2
                val changed = (changedArg as Number).toInt()
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                val composerImpl = composer as t0.t_2
                if (composerImpl.O(forceFlag, shouldCompose)) {
                    // Modes 4, 5 and 6 have identical bodies: a node with the f0.k.d(topStart,
                    // false) policy and the plain root modifier, followed by content!!.
                    val measurePolicy = f0.k.d(topStart, false)
                    val compositeKey = composerImpl.T.hashCode()
                    val localMap = composerImpl.l()
                    val materialized = a.a_2.P(root, composerImpl)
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
                    // As in mode 0, a null content throws here; modes 5 and 6 behave the same way
                    // below.
                    content!!.invoke(composerImpl, 0)
                    composerImpl.p(true)
                } else {
                    composerImpl.R()
                }
                return Unit
            }
            5 -> {
                val composer = composerArg as t0.p_2
                val changed = (changedArg as Number).toInt()
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                val composerImpl = composer as t0.t_2
                if (composerImpl.O(forceFlag, shouldCompose)) {
                    val measurePolicy = f0.k.d(topStart, false)
                    val compositeKey = composerImpl.T.hashCode()
                    val localMap = composerImpl.l()
                    val materialized = a.a_2.P(root, composerImpl)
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
                    content!!.invoke(composerImpl, 0)
                    composerImpl.p(true)
                } else {
                    composerImpl.R()
                }
                return Unit
            }
            6 -> {
                val composer = composerArg as t0.p_2
                val changed = (changedArg as Number).toInt()
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                val composerImpl = composer as t0.t_2
                if (composerImpl.O(forceFlag, shouldCompose)) {
                    val measurePolicy = f0.k.d(topStart, false)
                    val compositeKey = composerImpl.T.hashCode()
                    val localMap = composerImpl.l()
                    val materialized = a.a_2.P(root, composerImpl)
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
                    content!!.invoke(composerImpl, 0)
                    composerImpl.p(true)
                } else {
                    composerImpl.R()
                }
                return Unit
            }
            else -> {
                // Every mode outside 0 to 6 lands here, including negative values.
                val composer = composerArg as t0.p_2
                val changed = (changedArg as Number).toInt()
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                val composerImpl = composer as t0.t_2
                if (composerImpl.O(forceFlag, shouldCompose)) {
                    // The style comes from s2.k0_2.a applied to the s0.t_2.d value read through
                    // q0.z2_2.a. content is passed on unchecked, so a null slot is not rejected in
                    // this branch.
                    q0.t2_2.a(
                        s2.k0_2.a(q0.z2_2.a(s0.t_2.d, composerImpl), 0L, null, null, 0L, 0L, null, 16744447),
                        content,
                        composerImpl,
                        0
                    )
                } else {
                    composerImpl.R()
                }
                return Unit
            }
        }
    }
}
