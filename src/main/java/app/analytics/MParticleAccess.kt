package app.analytics

import android.os.Looper
import com.mparticle.MParticle
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object MParticleAccess {
    // Awaited before mParticle is handed out from a background thread
    val scope: CompletableDeferred<Unit> = CompletableDeferred()

    @Volatile
    var ready = false

    /**
     * On the main thread this never blocks and returns null until ready is set. Elsewhere it
     * blocks the calling thread in runBlocking until scope.await() returns.
     */
    fun getInstanceBlocking(): MParticle? {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (ready) {
                return MParticle.getInstance()
            }
            return null
        }

        return runBlocking(EmptyCoroutineContext) {
            scope.await()
            MParticle.getInstance()
        }
    }

    fun runWhenReady(block: MParticle.() -> Unit) {
        if (ready) {
            // If getInstance returns null, the block is skipped without error.
            MParticle.getInstance()?.block()
        } else {
            CoroutineScope(Dispatchers.IO.plus(SupervisorJob())).launch {
                        scope.await()
                        MParticle.getInstance()?.block()
                    }
        }
    }

}
