/*
 * Relays Android network callbacks to a target chosen by the integer kind. Only kind 0 has its own
 * handling here: the target is cast to NetworkStateViewModel, and the callback writes that model's
 * networkStateFlow and manages its monitorJob. Every other kind goes to the base NetworkCallback,
 * or does nothing in onLost.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.lifecycle.viewModelScope
import app.coroutines.SuspendTaskLambda
import kotlinx.coroutines.launch

class ConnectivityCallback(
    val target: Any,
    val kind: Int
) : ConnectivityManager.NetworkCallback() {

    // kind 0 drives a NetworkStateViewModel, kind 1 refreshes a network state tracker,
    // other kinds report availability changes on the main thread
    override fun onAvailable(network: Network) {
        // No kind has its own branch here, so onAvailable alone never changes state. For kind 0
        // the validated state is set later, in onCapabilitiesChanged.
        when (kind) {
            else -> super.onAvailable(network)
        }
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        when (kind) {
            0 -> {
                // Kind 0 requires target to be a NetworkStateViewModel. Any other target makes
                // this cast throw ClassCastException.
                val viewModel = target as NetworkStateViewModel
                val capabilityFlag = NetworkStateViewModel.isValidatedInternet(capabilities)
                // For example, Wi-Fi with INTERNET and VALIDATED maps to DefaultTermPostClick,
                // while cellular that is not yet VALIDATED maps to AltTermPostClick.
                val state = if (capabilityFlag) DefaultTermPostClick.instance else AltTermPostClick.instance
                if (state == DefaultTermPostClick.instance) {
                    // Stops the job that onLost launched, so it cannot keep running after a
                    // validated network has returned.
                    viewModel.monitorJob?.cancel()
                }
                // A MutableStateFlow ignores a value equal to its current one, so repeated
                // capability updates with the same outcome emit nothing.
                viewModel.networkStateFlow.value = state
            }
            else -> super.onCapabilitiesChanged(network, capabilities)
        }
    }

    override fun onLost(network: Network) {
        when (kind) {
            0 -> {
                val viewModel = target as NetworkStateViewModel
                // Cancelling before launching keeps at most one monitor job per view model.
                viewModel.monitorJob?.cancel()
                // The job runs in viewModelScope, so it ends when the view model is cleared.
                // Unlike onUnavailable, this path does not write the flow directly.
                val job = viewModel.viewModelScope.launch(block = SuspendTaskLambda(20, viewModel, null))
                viewModel.monitorJob = job
            }
        }
    }

    override fun onUnavailable() {
        when (kind) {
            0 -> {
                val viewModel = target as NetworkStateViewModel
                val stateFlow = viewModel.networkStateFlow
                // When no network can be found, the state becomes AltTermPostClick at once, with
                // no job involved.
                stateFlow.value = AltTermPostClick.instance
            }
            else -> super.onUnavailable()
        }
    }
}
