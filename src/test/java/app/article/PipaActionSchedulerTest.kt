/*
 * Checks how PipaActionScheduler times actions on the main looper. A timed action waits its delay,
 * and a newer timed action replaces an older one. A scroll-delayed action is held as pending. An
 * action without delay runs at once, and one without a payload runs nothing.
 */
package app.article

import android.os.Looper
import app.pipa.state.DelayUnit
import app.pipa.state.PipaAction
import app.pipa.state.PipaActionPayload
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class PipaActionSchedulerTest {
    @get:Rule val stub = StubServerRule()

    /**
     * Builds a type 5 action whose payload carries the delay and its unit. The other payload
     * values are null.
     */
    private fun action(delay: Int, unit: DelayUnit?) = PipaAction().apply {
        type = 5
        payload = PipaActionPayload("modal", null, null, Pair(delay, unit), null)
    }

    @Test
    fun timedActionsWaitTheirDelayAndTheNewestReplacesTheOlder() {
        val activity = stub.launchHome()
        val scheduler = PipaActionScheduler(activity)
        val ran = ArrayList<String>()
        scheduler.schedulePipaAction(action(2, DelayUnit.TYPE_TIME), 0) { ran.add("first") }
        // Scheduled with 5 seconds and the extra argument 30, this action is expected to fire at
        // 35 s. The first action never fires once it has been replaced.
        scheduler.schedulePipaAction(action(5, DelayUnit.TYPE_TIME_SEC), 30) { ran.add("second") }
        // Advances the main looper's clock by 34 s, which is not yet enough for either action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(34))
        assertEquals(emptyList<String>(), ran)
        // One more second reaches 35 s, where only the second action runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("second"), ran)
    }

    @Test
    fun scrollActionsQueueAndUndelayedActionsRunAtOnce() {
        val activity = stub.launchHome()
        val scheduler = PipaActionScheduler(activity)
        val ran = ArrayList<String>()
        scheduler.schedulePipaAction(action(3, DelayUnit.TYPE_SCROLL), 0) { ran.add("scroll") }
        scheduler.schedulePipaAction(action(0, DelayUnit.TYPE_TIME), 0) { ran.add("now") }
        scheduler.schedulePipaAction(PipaAction(), 0) { ran.add("no payload") }
        // Only the zero-delay action has run. The payload-less action ran nothing, and the scroll
        // action is still waiting.
        assertEquals(listOf("now"), ran)
        // The scroll action's delay of 3 is held as pendingDelay, with its single task queued.
        assertEquals(3, scheduler.pendingDelay)
        assertEquals(1, scheduler.pendingTasks.size)
    }
}
