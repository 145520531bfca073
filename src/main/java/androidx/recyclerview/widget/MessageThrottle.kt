package androidx.recyclerview.widget

import android.os.Handler
import android.os.Looper

/**
 * A throttle of [seconds] seconds: a task runs only while message 1000 is not waiting on the main
 * thread handler [c]; the caller then queues that message for [b] milliseconds
 * (ArticleUpdateCollector's next-article step). A message carrying a Runnable runs it when due.
 */
class MessageThrottle(seconds: Int) {
    @JvmField val b: Long = seconds * 1000L
    @JvmField val c: Any = Handler(Looper.getMainLooper()) { message -> (message.obj as? Runnable)?.run(); true }
}
