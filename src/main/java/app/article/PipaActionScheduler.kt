/*
 * Runs a task for a PipaAction at once, after a timer in the view lifecycle's scope, or by
 * queueing it for a scroll trigger. A new timed action cancels the previous timer, so only the
 * latest timed task stays pending.
 */
package app.article

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayDeque
import app.pipa.state.DelayUnit
import app.pipa.state.PipaAction

class PipaActionScheduler(val viewLifecycleOwner: LifecycleOwner) {

    var lastTimeMillis = 0L
    var pendingDelay = 0
    var timerJob: Job? = null
    val pendingTasks = ArrayDeque<Runnable>()

    /**
     * A null payload drops the task without running it; a trigger count of zero or less, or an
     * unmatched unit, runs it at once. Example: a trigger of 5 with TYPE_TIME and delaySec 2 waits
     * 7000 ms.
     */
    fun schedulePipaAction(action: PipaAction, delaySec: Int, task: Runnable) {
        val pipaActionPayload = action.payload ?: return
        val delayInfo = pipaActionPayload.trigger
        if (delayInfo != null && delayInfo.first > 0) {
            val unit = delayInfo.second as DelayUnit?
            if (DelayUnit.TYPE_TIME == unit || DelayUnit.TYPE_TIME_SEC == unit) {
                val delaySecondSchedule = action.payload!!.trigger!!.first
                timerJob?.cancel(null)
                // The task waits the rule's delay and then the caller's, both in seconds.
                timerJob = viewLifecycleOwner.lifecycleScope.launch {
                    delay((delaySecondSchedule + delaySec) * 1000L)
                    task.run()
                }
                return
            }
        }
        val pipaActionPayload2 = action.payload
        val delayInfo2 = pipaActionPayload2!!.trigger
        if (delayInfo2 != null && delayInfo2.first > 0) {
            if (DelayUnit.TYPE_SCROLL == delayInfo2.second as DelayUnit?) {
                // Each scroll action overwrites pendingDelay, while its task is added to the
                // queue.
                pendingDelay = action.payload!!.trigger!!.first
                pendingTasks.add(task)
                return
            }
        }
        task.run()
    }

    companion object {
        val TAG: String = PipaActionScheduler::class.java.simpleName
    }
}
