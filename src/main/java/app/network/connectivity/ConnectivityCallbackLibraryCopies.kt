// Kinds of ConnectivityCallback that copy library code that the libraries on the class path hold:
// kind 1 (its onCapabilitiesChanged and onLost branches) is WorkManager's NetworkStateTracker
// callback, kind 2 and the other kinds (onAvailable's kind 2 and onLost's else branch) are Glide's
// connectivity monitor posting to the main thread. No app code creates these kinds (the app makes
// kind 0). Kept outside the build for good (README).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.connectivity

import bd.o_2
import androidx.work.Logger
import androidx.work.impl.constraints.trackers.NetworkStateTracker24

private fun libraryCopies(kind: Int, target: Any?, arg: Any?): Any? = when (kind) {
        // onAvailable
            2 -> {
                val task = le.f_2(2, this, true)
                o_2.f().post(task)
            }
            else -> null
}

private fun libraryCopiesOnCapabilitiesChanged(kind: Int, target: Any?, capabilities: Any?): Any? = when (kind) {
            1 -> {
                Logger.get().debug(Logger.tagWithPrefix("NetworkStateTracker"), "Network capabilities changed: $capabilities")
                val tracker = target as NetworkStateTracker24
                // Capability changes and loss both make the tracker re-read its state from the system.
                tracker.state = tracker.readSystemState()
            }
            else -> null
}

private fun libraryCopiesOnLost(kind: Int, target: Any?, arg: Any?): Any? = when (kind) {
            1 -> {
                Logger.get().debug(Logger.tagWithPrefix("NetworkStateTracker"), "Network connection lost")
                val tracker = target as NetworkStateTracker24
                tracker.state = tracker.readSystemState()
            }
            else -> {
                val task = le.f_2(2, this, false)
                o_2.f().post(task)
            }
}
