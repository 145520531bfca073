/*
 * Logs default-network changes and applies a change to the shared connectivity state for each one.
 * onAvailable applies ug.c0_2(10), and onLost applies ug.f0_2(9).
 */
package connectivity

import android.net.ConnectivityManager
import android.net.Network
import callbacks.StateFlowAdapter

public class ConnectivityNetworkCallback(
    private val logger: sk.c_2,
    private val connectivityState: StateFlowAdapter,
)  : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        logger.b("AndroidConnectivityObserver: Network available")
        // Goes through update, so the change is applied by the compare-and-set retry loop.
        connectivityState.update(ug.c0_2(10))
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        logger.b("AndroidConnectivityObserver: Network lost")
        connectivityState.update(ug.f0_2(9))
    }
}
