package app.tasks

import app.repository.ResultCallback2
import notifications.NotificationsViewModel

/**
 * A job handed to a plain Thread. Kind 25 (the notifications screen's pull to refresh): fetch the
 * notifications again; the loading flag drops once the answer, or the failure, is in.
 */
class DispatchTask(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        val viewModel = target as NotificationsViewModel
        viewModel.repository.fetchNotifications(ResultCallback2 { viewModel.loading.postValue(false) })
    }
}
