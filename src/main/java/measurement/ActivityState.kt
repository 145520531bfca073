package measurement

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/** The analytics session's state: its stored values, its log, its runtime and its recorder. */
interface ActivityState {
    val runtime: Any?

    fun checkOnWorkerThread()

    fun checkInitialized()

    fun persistedConfig(): Config

    fun zzj(): Log

    fun events(): EventRecorder

    /** The values kept between app starts. */
    interface Config {
        val newSessionPending: AtomicBoolean
        val lastActiveTime: AtomicLong
        val sessionId: AtomicLong
        val startReason: AtomicReference<String?>

        fun isSessionExpired(nowMillis: Long): Boolean
    }

    interface Log {
        val verbose: Level
    }

    interface Level {
        fun log(message: String)

        fun logWithValue(message: String, value: Any?)
    }
}
