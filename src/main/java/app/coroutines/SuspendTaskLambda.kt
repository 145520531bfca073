package app.coroutines

import app.article.GiftShareViewModel
import app.network.connectivity.AltTermPostClick
import app.network.connectivity.DefaultTermPostClick
import app.network.connectivity.NetworkStateViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Work that a screen launches in a coroutine scope; [kind] picks it and the type of [target].
 * Kind 20 (ConnectivityCallback.onLost of a NetworkStateViewModel): the default network was lost,
 * so the active network is read again, as the view model does when it starts, and its state is
 * published: DefaultTermPostClick when it has validated internet, else AltTermPostClick.
 * Kind 13 (GiftShareViewModel.reload, after the share sheet copied the link): the "Copied" label
 * stays for two seconds, then the sheet shows "Copy link" again.
 */
class SuspendTaskLambda(val kind: Int, val target: Any?, val extra: Any? = null) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            13 -> {
                val viewModel = target as GiftShareViewModel
                delay(2000)
                viewModel.state.update { it.copy(copiedActive = false) }
            }
            20 -> {
                val viewModel = target as NetworkStateViewModel
                val manager = viewModel.connectivityManager
                val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork)
                viewModel.networkStateFlow.value =
                    if (capabilities != null && NetworkStateViewModel.isValidatedInternet(capabilities)) {
                        DefaultTermPostClick.instance
                    } else {
                        AltTermPostClick.instance
                    }
            }
        }
    }
}
