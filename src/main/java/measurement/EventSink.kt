package measurement

import android.os.Bundle

/** Hears each analytics event as it is logged. */
interface EventSink {
    fun onEvent(origin: String?, name: String?, params: Bundle?)
}
