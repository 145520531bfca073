/*
 * Decides whether a WorkSpec may run by asking a fixed list of constraint controllers, each tied
 * to a system tracker, whether its constraint applies to the spec and is currently violated. The
 * list is either passed in, wrapped read-only, or built from a Trackers bundle. The class also
 * implements Subtitle, with a single event at time 0 and the controller list returned as its cues.
 */
package app.work.constraints

import androidx.media3.common.text.Cue
import androidx.media3.extractor.text.Subtitle
import app.dispatch2.WorkSpec
import app.util.ConstraintsTrackerAssert
import app.work.controllers.ConstraintController
import app.work.controllers.NetworkMeteredController
import app.work.controllers.StorageController
import app.work.controllers.TrackerController
import util.Logger2
import app.work.trackers.Trackers
import java.util.ArrayList
import java.util.Collections

class ConstraintsController(val controllers: List<ConstraintController<*>>) : Subtitle {

    constructor(trackers: Trackers) : this(createControllers(trackers))

    /**
     * The list is wrapped in a read-only view rather than copied, so later changes to it still
     * show through.
     */
    constructor(list: ArrayList<ConstraintController<*>>) : this(Collections.unmodifiableList(list))

    /**
     * A negative time points at the single event at index 0; any time from 0 onward has no later
     * event.
     */
    override fun getNextEventTimeIndex(timeUs: Long): Int = if (timeUs < 0) 0 else -1

    /**
     * Returns true only when no controller both applies to the spec and reports its tracker's
     * current state as within its bounds. Each blocking controller is named in the debug log by
     * its simple class name.
     */
    fun isUnconstrained(workSpec: WorkSpec): Boolean {
        val constrained = controllers.filter { item ->
            @Suppress("UNCHECKED_CAST")
            val controller = item as ConstraintController<Any?>
            controller.isConstrained(workSpec) && controller.isWithinBounds(controller.tracker.readSystemState())
        }
        if (constrained.isNotEmpty()) {
            Logger2.get().debug(TAG, "Work ${workSpec.id} constrained by ${constrained.joinToString(transform = SimpleNameTransform)}")
        }
        return constrained.isEmpty()
    }

    override fun getCues(timeUs: Long): List<Cue> {
        if (timeUs >= 0) {
            @Suppress("UNCHECKED_CAST")
            return controllers as List<Cue>
        }
        return Collections.emptyList()
    }

    override fun getEventTime(index: Int): Long {
        ConstraintsTrackerAssert.check(index == 0)
        return 0
    }

    override fun getEventTimeCount(): Int = 1

    companion object {
        /**
         * Four of the seven controllers share the network-state tracker.
         */
        private fun createControllers(trackers: Trackers): List<ConstraintController<*>> {
            val networkState = trackers.networkState
            return listOf<ConstraintController<*>>(
                TrackerController(trackers.batteryNotLow),
                TrackerController(trackers.batteryCharging, 0.toByte()),
                TrackerController(trackers.storageNotLow, '\u0000'),
                TrackerController(networkState, 2),
                TrackerController(networkState, 3),
                StorageController(networkState),
                NetworkMeteredController(networkState),
            )
        }
    }
}
