/*
 * Bundles a two-argument call into one function object. Its invoke picks by tag which helper
 * receives the stored first and second values, casting each to the type that branch needs. Most
 * branches forward to Braze helpers and return their result, while tags 7, 8 and 20 run local
 * logic and return Unit. Tags 0 through 21 each have their own branch, and every other tag falls
 * through to the JSONArray branch.
 */
package app.braze.dispatch

import android.net.Uri
import android.os.Bundle
import android.view.View
import app.collection.HashedSet
import app.collection.MutableHashedSet
import app.events.EventSender
import app.holder.TaggedHolder
import app.runtime.PendingAction
import app.runtime.SetConsumer
import app.runtime.SetIterationConsumer
import app.scaffold.Counter
import com.braze.communication.dust.h_2
import com.braze.enums.Channel
import com.braze.events.internal.t_2
import com.braze.images.DefaultBrazeImageLoader
import com.braze.managers.d_2
import com.braze.managers.i_2
import com.braze.managers.o0_2
import com.braze.managers.s0_2
import com.braze.managers.y_2
import com.braze.models.Banner
import com.braze.models.FeatureFlag
import com.braze.triggers.actions.g_2
import com.braze.triggers.events.b_2
import com.braze.triggers.managers.f_2
import com.braze.ui.actions.UriAction
import com.braze.ui.actions.brazeactions.BrazeActionParser
import kotlin.jvm.internal.Ref
import kotlin.reflect.KProperty
import org.json.JSONArray

class ActionDispatcher : () -> Any? {
    @JvmField val tag: Int
    @JvmField val first: Any?
    @JvmField val second: Any?

    constructor(tag: Int, first: Any?, second: Any?) {
        this.tag = tag
        this.first = first
        this.second = second
    }

    /**
     * Always uses tag 20, which sends first through the sender and returns Unit.
     */
    constructor(second: EventSender, first: Any?) {
        this.tag = 20
        this.second = second
        this.first = first
    }

    override fun invoke(): Any? = when (tag) {
        0 -> com.braze.support.delegates.a_2.a((first), (second as KProperty<*>))
        1 -> g_2.a((first as g_2), (second as b_2))
        2 -> h_2.a((first as Ref.ObjectRef<*>), (second as Ref.ObjectRef<*>))
        3 -> com.braze.triggers.managers.a_2.a((first as com.braze.triggers.actions.a_2), (second as String))
        4 -> com.braze.triggers.managers.b_2.a((first as String), (second as Map<*, *>))
        5 -> f_2.a((first as b_2), (second as Ref.ObjectRef<*>))
        6 -> UriAction.g((first as Uri), (second as Bundle?))
        7 -> {
            val holder = first as TaggedHolder
            val callback = second as PendingAction
            // The callback runs only when the counter reads exactly zero. Any other value leaves
            // it uncalled.
            if ((holder.first as Counter).get() == 0) {
                callback.invoke()
            }
            Unit
        }
        8 -> {
            // Walks the metadata words group by group. Each element whose slot byte marks it
            // occupied goes to the consumer, in slot order.
            val set: HashedSet = first as MutableHashedSet
            val consumer = second as SetIterationConsumer
            val elements = set.elements
            val metadata = set.metadata
            // Only words 0 through size - 2 are scanned, so with fewer than two metadata words
            // nothing is visited.
            val lastGroup = metadata.size - 2
            if (lastGroup >= 0) {
                var group = 0
                while (true) {
                    var word = metadata[group]
                    // Each metadata word covers eight slots; a slot byte below 0x80 marks an occupied slot
                    if (((word.inv() shl 7) and word and -0x7F7F7F7F7F7F7F80L) != -9187201950435737472L) {
                        // Gives 8 for every group before the last and 7 for the last. With
                        // lastGroup 3 and group 1, (1 - 3).inv() is 1 and ushr 31 yields 0. At
                        // group 3, the inverse of 0 is -1, which shifts to 1.
                        val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                        for (slot in 0 until slotCount) {
                            if ((word and 0xFFL) < 0x80L) {
                                (consumer as SetConsumer).accept(
                                    elements[(group shl 3) + slot]
                                )
                            }

                            // Moves the next slot's byte into the low eight bits tested above.
                            word = word shr 8
                        }

                        // Only the last group has fewer than eight slots, so this ends the walk
                        // there.
                        if (slotCount != 8) {
                            break
                        }
                    }

                    if (group == lastGroup) {
                        break
                    }

                    ++group
                }
            }
            Unit
        }
        9 -> BrazeActionParser.j((first as Channel), (second as Uri))
        10 -> com.braze.events.b_2.a((first as Class<*>), second as Set<*>)
        11 -> DefaultBrazeImageLoader.b((first as String), (second as DefaultBrazeImageLoader))
        12 -> DefaultBrazeImageLoader.d((first as Map.Entry<*, *>), (second as Uri))
        13 -> com.braze.managers.g_2.a((first as String), (second as View))
        14 -> com.braze.managers.g_2.a((first as d_2), (second as String))
        15 -> com.braze.managers.h_2.a((first as String), (second as Banner))
        16 -> com.braze.managers.h_2.a((first as com.braze.managers.h_2), (second as List<*>))
        17 -> i_2.a((first as i_2), (second as String))
        18 -> s0_2.a(first as t_2, second as o0_2)
        19 -> y_2.a((first as String), (second as y_2))
        20 -> {
            (second as EventSender).send(first)
            Unit
        }
        21 -> FeatureFlag.a((first as String), (second as FeatureFlag))
        else -> com.braze.models.g_2.a((first), (second as JSONArray))
    }

}
