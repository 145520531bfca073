package app.analytics

import android.os.Looper
import ap.d_2
import com.mparticle.MParticle
import kotlin.coroutines.EmptyCoroutineContext
import to.d0_2
import to.g0_2
import to.q_2

object MParticleAccess {
    // Awaited before mParticle is handed out from a background thread
    val scope: q_2 = g0_2.a()

    @Volatile
    var ready = false

    /**
     * On the main thread this never blocks and returns null until ready is set. Elsewhere it
     * blocks the calling thread in g0_2.p until scope.u() returns.
     */
    fun getInstanceBlocking(): MParticle? {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (ready) {
                return MParticle.getInstance()
            }
            return null
        }

        return g0_2.p(EmptyCoroutineContext) {
            scope.u()
            MParticle.getInstance()
        } as MParticle?
    }

    fun runWhenReady(block: MParticle.() -> Unit) {
        if (ready) {
            // If getInstance returns null, the block is skipped without error.
            MParticle.getInstance()?.block()
        } else {
            g0_2.o(
                    d0_2.a(d_2.b.plus(g0_2.c())),
                    null,
                    null,
                    {
                        scope.u()
                        MParticle.getInstance()?.block()
                    },
                    3
            )
        }
    }

}
