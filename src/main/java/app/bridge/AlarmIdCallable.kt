/*
 * Runs one of three actions by kind as a Callable: wrapping a reply proxy, delegating to
 * FirebaseInstallations, or handing out the next alarm id stored in a WorkDatabase.
 */
package app.bridge

import app.category.TaggedDispatcher
import app.dispatch2.PreferenceEntry
import androidx.work.impl.WorkDatabase
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.FirebaseInstallationsException
import java.util.concurrent.Callable
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface

class AlarmIdCallable(val argument: Any?, val kind: Int) : Callable<Any?> {
    @Throws(FirebaseInstallationsException::class)
    override fun call(): Any? {
        return when (kind) {
       0 ->   ReplyProxyWrapper(argument as JsReplyProxyBoundaryInterface?)
       1 ->   FirebaseInstallations.a(argument as FirebaseInstallations)

       else -> {
            val dispatcher = argument as TaggedDispatcher
            val database = dispatcher.target as WorkDatabase
            val next = database.y().r("next_alarm_manager_id")
            // A missing value counts as 0. The id read is returned and the next one is stored,
            // wrapping to 0 after Int.MAX_VALUE: stored 7 returns 7 and stores 8.
            val currentId = next?.toInt() ?: 0
            val result: Int
            if (currentId != Int.MAX_VALUE) result = currentId + 1 else result = 0
            database.y().y(PreferenceEntry("next_alarm_manager_id", result.toLong()))
            currentId
        }
        }
    }
}
