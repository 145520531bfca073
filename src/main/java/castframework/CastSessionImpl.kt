package castframework

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.tasks.Task

/** Reports the result of a cast session's connection call. */
object CastSessionImpl {
    @JvmStatic
    fun onConnectionResult(session: CastSession?, call: String, task: Task<*>) {
        if (!task.isSuccessful) {
            android.util.Log.w("CastSession", "$call failed for $session", task.exception)
        }
    }
}
