/*
 * Wraps kotlin.math.min(Int, Int) as a reusable function-reference object whose invoke takes two
 * untyped arguments.
 */
package app.ui.content

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.math.min

class IntMinFunction(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), Function2<Any?, Any?, Any?> {
    companion object {
        // Reference to kotlin.math.min(Int, Int)
        @JvmField
        val MIN = IntMinFunction(2, Class.forName("kotlin.math.MathKt"), "min", "min(II)I", 1)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Both arguments are narrowed with toInt first, so invoke(2.9, 5) returns 2 and invoke(3L,
        // 7) returns 3.
        return min((p1 as Number).toInt(), (p2 as Number).toInt())
    }
}
