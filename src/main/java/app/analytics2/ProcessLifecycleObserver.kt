package app.analytics2

import androidx.lifecycle.LifecycleOwner

/** Told of each process lifecycle event that LifecycleTracker relays; each method is optional. */
interface ProcessLifecycleObserver {
    fun onCreate(owner: LifecycleOwner) {}
    fun onStart(owner: LifecycleOwner) {}
    fun onResume(owner: LifecycleOwner) {}
    fun onPause(owner: LifecycleOwner) {}
    fun onStop(owner: LifecycleOwner) {}
    fun onDestroy(owner: LifecycleOwner) {}
}
