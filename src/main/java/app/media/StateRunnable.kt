package app.media

import androidx.media3.common.util.BackgroundThreadStateHandler
import app.util.LibraryAccess

/**
 * The foreground half of BackgroundThreadStateHandler.updateStateAsync, which
 * app.background.TaskRunnable kind 23 posts with the state computed in the background: the
 * handler's own foreground step (one pending update fewer; the state reaches the foreground once
 * none is left). [kind] is 1 for that step.
 */
class StateRunnable(private val handler: BackgroundThreadStateHandler<*>, private val state: Any?, private val kind: Int) : Runnable {
    override fun run() {
        LibraryAccess.call<Unit>(handler, "lambda\$updateStateAsync\$0", state)
    }
}
