package castui

import com.google.android.gms.cast.framework.media.RemoteMediaClient

/** A cast seek bar's state: its listeners, its queue and the session's media client. */
interface CastState {
    val seekBarListeners: MutableSet<Any?>
    val queue: Queue

    fun remoteMediaClient(): RemoteMediaClient?
}
