/*
 * Walks its item list and acts on the argument chosen by variant. Variants 0 and 1 add each item
 * as a JSON string primitive to a JsonArrayBuilder. Any other variant places each item, as a
 * Compose Placeable, inside the given placement scope.
 */
package app.analytics

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive
import androidx.compose.ui.layout.Placeable.PlacementScope as HighProfileHolder
import androidx.compose.ui.layout.Placeable as InspiredBlockHolder

class LambdaAction(
    @JvmField val items: ArrayList<Any?>,
    @JvmField val variant: Int
) : Function1<Any?, Any?> {
    override fun invoke(p: Any?): Any? {
        when (variant) {
            0 -> {
                // A wrong argument type, or an item that is not a String, throws
                // ClassCastException.
                val builder = p as JsonArrayBuilder
                for (countryCode in items) {
                    builder.add(
                        JsonPrimitive(countryCode as String),
                    )
                }
            }

            1 -> {
                val builder = p as JsonArrayBuilder
                for (countryCode in items) {
                    builder.add(
                        JsonPrimitive(countryCode as String),
                    )
                }
            }

            else -> {
                val holder = p as HighProfileHolder
                for (event in items) {
                    // place is only callable with the scope as receiver. Every item lands at
                    // offset 0,0.
                    with(holder) { (event as InspiredBlockHolder).place(0, 0) }
                }
            }
        }
        // Always returns Unit, so callers use it only for its side effects.
        return Unit
    }
}
