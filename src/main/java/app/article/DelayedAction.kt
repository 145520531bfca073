/*
 * Suspends for the larger of two second counts, then runs the action; 3 and 5 wait 5000 ms.
 */
package app.article

import kotlin.math.max
import kotlinx.coroutines.delay

class DelayedAction(private val secondsA: Int, private val secondsB: Int, private val action: Runnable) {

    suspend fun run() {
        val waitMs = max(secondsA, secondsB).toLong() * 1000L
        delay(waitMs)
        action.run()
    }
}
