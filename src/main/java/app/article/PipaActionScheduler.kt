package app.article

import coroutine.CoroutineLauncher
import coroutine.LaunchedJob
import java.util.ArrayDeque
import app.pipa.state.DelayUnit
import app.pipa.state.PipaAction

class PipaActionScheduler(val viewLifecycleOwner: androidx.lifecycle.c0_2) {

    var lastTimeMillis = 0L
    var pendingDelay = 0
    var timerJob: LaunchedJob? = null
    val pendingTasks = ArrayDeque<Runnable>()

    /**
     * A null payload drops the action without running task. Positive time-based delays start a
     * timer, positive scroll delays queue task, and anything else runs task immediately.
     */
    fun schedulePipaAction(action: PipaAction, delaySec: Int, task: Runnable) {
        val pipaActionPayload = action.payload ?: return
        val delayInfo = pipaActionPayload.trigger
        if (delayInfo != null && delayInfo.first > 0) {
            val unit = delayInfo.second as DelayUnit?
            if (DelayUnit.TYPE_TIME == unit || DelayUnit.TYPE_TIME_SEC == unit) {
                val delaySecondSchedule = action.payload!!.trigger!!.first
                // Cancelling first keeps at most one timed task pending, so a newer timed action
                // replaces an older one.
                timerJob?.cancel(null)
                timerJob = CoroutineLauncher.launch(
                    androidx.lifecycle.d1_2.h(viewLifecycleOwner), null,
                    null, DelayedTask(delaySecondSchedule, delaySec, task, null), 3
                )
                return
            }
        }
        val pipaActionPayload2 = action.payload
        // payload was already checked non-null above, so this !! cannot throw.
        val delayInfo2 = pipaActionPayload2!!.trigger
        if (delayInfo2 != null && delayInfo2.first > 0) {
            if (DelayUnit.TYPE_SCROLL == delayInfo2.second as DelayUnit?) {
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
