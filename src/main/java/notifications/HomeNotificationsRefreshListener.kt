/*
 * Serves the notifications screen in two ways. A swipe refresh marks the view model as loading and
 * runs DispatchTask with 25 on a new thread. When the token task completes, the token is logged
 * and shown in a toast, or the failure is logged.
 */
package notifications

import android.widget.Toast
import util.Logger2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.tasks.DispatchTask
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Refresh listener of the notifications screen; also shows the received token */
class HomeNotificationsRefreshListener(private val fragment: NotificationsFragment) :
        SwipeRefreshLayout.OnRefreshListener,
        OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            Logger2.logError(
                    "HomeNotificationsFrgmnt",
                    "getInstanceId failed",
                    task.exception
            )
            // Returns on failure, so no token message is logged or shown.
            return
        }

        // Get new Instance ID token
        val token = task.result

        // Log and toast
        val msg = "AAAA: token = " + token

        Logger2.log("HomeNotificationsFrgmnt", msg)

        Toast.makeText(fragment.context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onRefresh() {
        // Does nothing when the fragment has no view model.
        fragment.viewModel?.let {
            it.loading.value = true
            Thread(DispatchTask(it, 25)).start()
        }

    }
}
