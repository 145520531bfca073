package runnables

import android.util.Log

/**
 * Stand-in for the ad SDK's overlay callback task (ad services are not rebuilt): kind 6 reports
 * the overlay event [name] with [params] for [target].
 */
class TaskRunnable(
    private val kind: Int,
    private val target: Any?,
    private val name: String,
    private val params: Map<String, String>,
    private val repeat: Boolean,
) : Runnable {
    override fun run() {
        if (kind == 6) {
            Log.d("AdOverlay", "$name $params")
        }
    }
}
