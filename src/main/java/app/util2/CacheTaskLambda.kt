/*
 * Runs one of two suspendable tasks chosen by kind. Kind 0 passes the app's files directory path
 * and the current time to FileLogger.openLogFile. Any other value clears Glide's disk cache.
 */
package app.util2

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import java.util.Date
import kotlinx.coroutines.CoroutineScope

class CacheTaskLambda(private val kind: Int, private val context: Context) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val filePath = context.filesDir.path
                // The current time is formatted with FileLogger's shared dateFormat before it is
                // passed on.
                val time = FileLogger.dateFormat.format(Date())
                FileLogger.openLogFile(filePath, time)
            }
            else -> {
                val glide = Glide.get(context)
                // Clearing the disk cache is only allowed off the main thread
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    throw IllegalArgumentException("You must call this method on a background thread")
                }
                glide.clearDiskCache()
            }
        }
    }
}
