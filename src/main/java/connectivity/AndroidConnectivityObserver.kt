/*
 * Registers a default-network callback with the system ConnectivityManager and unregisters it in
 * c. j must store analytics before d runs, because registration reads the context from that field
 * and the lazily built callback reads its logger. If registering throws, d logs the failure and
 * updates the shared connectivity state with ug.d0_2(10) instead.
 */
package connectivity

import android.net.ConnectivityManager
import callbacks.StateFlowAdapter

class AndroidConnectivityObserver(
    val connectivityState: StateFlowAdapter,
) : al.c_2 {
    private var connectivityManager: ConnectivityManager? = null
    lateinit var analytics: dk.a_2

    private val availability: al.b_2 = al.b_2.Utility

    /**
     * Built on first access by ConnectivityFactoryLambda with id 1, which yields a
     * ConnectivityNetworkCallback.
     */
    private val networkCallback: Lazy<Any> = lazy(ConnectivityFactoryLambda(this, 1))

    /**
     * With id 0 the factory yields an i0_2 instead.
     */
    private val fallbackNetworkCallback: Lazy<Any> = lazy(ConnectivityFactoryLambda(this, 0))

    /**
     * Does nothing when connectivityManager is null, which is the case if registerCallback never
     * got past the system-service lookup.
     */
    override fun c() {
        connectivityManager?.unregisterNetworkCallback(networkCallback.value as android.net.ConnectivityManager.NetworkCallback)
    }

    override fun d(analytics: dk.a_2) {
        u8.a_2.M(this, analytics)

        try {
            this.registerCallback()
        } catch (ex: Exception) {
            val logger = analytics.c.b
            logger.c(
                "Failed to register connectivity subscriber. Setting network availability to true. Exception:",
                ex
            )
            connectivityState.update(ug.d0_2(10))
        }
    }

    fun registerCallback() {
        // Throws if analytics was never set, because it is lateinit; d catches that like any other
        // registration failure.
        connectivityManager = (analytics.a_4 as dk.b_2).c.getSystemService(ConnectivityManager::class.java)
        connectivityManager?.registerDefaultNetworkCallback(networkCallback.value as ConnectivityManager.NetworkCallback)
    }

    override fun i(): al.b_2 = availability

    override fun j(analytics: dk.a_2) {
        this.analytics = analytics
    }

    /**
     * Returns the event unchanged.
     */
    override suspend fun k(event: tk.o_2): tk.o_2 = event
}
