/*
 * Supplies a saved-state Bundle in one of two ways set by [kind]. Kind 0 registers itself with the
 * registry under the restarter key and saves its set of class names under classes_to_restore,
 * which the kind 0 lifecycle observer reads back. Kind 1 calls k() on an activity and returns an
 * empty Bundle.
 */
package app.savedstate

import android.os.Bundle
import app.savedstate.d_2
import app.savedstate.e_2
import j.i_2

/** Saved-state provider; [kind] 0 stores the classes to restore, otherwise an activity's state. */
class RestarterSavedState : d_2 {
    val kind: Int
    val target: Any

    constructor(activity: i_2) {
        this.kind = 1
        this.target = activity
    }

    constructor(registry: e_2) {
        this.kind = 0
        // A linked set keeps insertion order, so names are saved in the order they were added.
        this.target = LinkedHashSet<String>()
        registry.c("androidx.savedstate.Restarter", this)
    }

    override fun a(): Bundle {
        return when (kind) {
            0 -> {
                val map = emptyMap<String, Any?>()
                val pairs: Array<Pair<String, Any?>> = if (map.isEmpty()) {
                    arrayOf()
                } else {
                    map.entries.map { it.key to it.value }.toTypedArray()
                }
                val bundle = y3.a_2.a(*pairs)
                val classNames = (target as LinkedHashSet<String>).toList()
                bundle.putStringArrayList(
                    "classes_to_restore",
                    if (classNames is ArrayList<String>) classNames else ArrayList(classNames)
                )
                bundle
            }
            else -> {
                val bundle = Bundle()
                (target as i_2).k()
                bundle
            }
        }
    }
}
