// The other arities of UserRegistrationAttributes (its former else branch): a second copy of
// Compose foundation's Box measure policy (placing each placeable in the box) that the library on
// the class path holds; no app code creates these arities (the app makes arity 0). Kept outside the
// build for good (README).
package app.analytics

import g2.b1_2
import g2.c1_2
import g2.r0_2
import g2.u0_2
import kotlin.jvm.internal.Ref

private fun libraryCopies(arity: Int, input: Any?, arg: Any?): Any? = when (arity) {
            else -> {
                val placeables = first as Array<c1_2?>
                val measurables = second as List<*>
                val measureScope = third as u0_2
                val boxWidth = fourth as Ref.IntRef
                val boxHeight = fifth as Ref.IntRef
                val measurePolicy = sixth as f0.m_2
                val placementScope = input as b1_2
                var index = 0
                // Placeables and measurables are paired by index, so measurables must have at
                // least as many entries as placeables or indexing throws. A null placeable fails
                // the cast to c1_2.
                for (placeable in placeables) {
                    // Width and height are read from the refs at placement time, so the values
                    // current when placing are the ones used.
                    f0.k.b(
                        placementScope,
                        placeable as c1_2,
                        measurables[index] as r0_2,
                        measureScope.layoutDirection,
                        boxWidth.element,
                        boxHeight.element,
                        measurePolicy.a
                    )
                    index++
                }
                Unit
            }
}
