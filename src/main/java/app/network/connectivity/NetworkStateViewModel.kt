/*
 * Exposes the device's internet state to observers as a StateFlow of DefaultTermPostClick or
 * AltTermPostClick. The value is seeded once from the active network and then updated by a kind-0
 * ConnectivityCallback registered for the default network. The callback receives this instance and
 * writes networkStateFlow and monitorJob directly. Registration happens in init and is undone in
 * onCleared.
 */
package app.network.connectivity

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NetworkStateViewModel(application: Application) : AndroidViewModel(application) {
    var currentState: PendingTracker? = null
    /**
     * Kind 0 makes the callback cast its target back to this class. The init block must stay below
     * all property declarations, because the callback may touch networkStateFlow and monitorJob as
     * soon as it is registered.
     */
    val networkCallback: ConnectivityCallback = ConnectivityCallback(this, 0)
    var monitorJob: Job? = null
    /**
     * Stays null if the system service is unavailable. In that case the state is never seeded from
     * a network and no callback is registered, so the value remains AltTermPostClick.
     */
    val connectivityManager: ConnectivityManager? = ContextCompat.getSystemService(
        application,
        ConnectivityManager::class.java
    )
    /**
     * Starts at AltTermPostClick, so observers see "not connected" until a validated network is
     * reported. readOnlyState gives them the same flow without write access.
     */
    val networkStateFlow: MutableStateFlow<PendingTracker> = MutableStateFlow(AltTermPostClick.instance)
    val readOnlyState: StateFlow<PendingTracker> = networkStateFlow.asStateFlow()

    init {
        val fallbackState = AltTermPostClick.instance

        // Reads the current network synchronously, so the first value reflects reality before any
        // callback arrives. A missing capabilities object falls back to AltTermPostClick.
        val networkCapabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
        val initialState =
            if (networkCapabilities != null && isValidatedInternet(networkCapabilities)) DefaultTermPostClick.instance else fallbackState
        networkStateFlow.value = initialState
        connectivityManager?.let { connMgr ->
            val result = runCatching {
                // Registration can throw. If it does, no updates will ever arrive, so the state is
                // forced to AltTermPostClick.
                connMgr.registerDefaultNetworkCallback(networkCallback)
            }

            result.onFailure { networkStateFlow.value = fallbackState }
        }

    }

    companion object {
        /**
         * Both capability checks and one transport check must pass. For example, a Wi-Fi network
         * with INTERNET but without VALIDATED returns false, and a validated network whose only
         * transport is Bluetooth also returns false.
         */
        fun isValidatedInternet(capabilities: NetworkCapabilities): Boolean {
            val hasValidatedInternet =
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            val hasMeaningfulTransport =
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            return hasValidatedInternet && hasMeaningfulTransport
        }
    }

    override fun onCleared() {
        // Unregistering a callback that was never registered throws IllegalArgumentException,
        // which can happen when registration failed in init. runCatching absorbs it.
        runCatching { connectivityManager?.unregisterNetworkCallback(networkCallback) }
    }

}
