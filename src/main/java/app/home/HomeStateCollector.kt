/*
 * Reacts to three kinds of flow values for HomeActivity, with the kind fixed by the type passed at
 * construction: 0 for window layout info, 1 for deep links, and anything else for network state.
 * Each branch casts the value to the type it expects, so a collector attached to the wrong flow
 * fails with a ClassCastException. Layout values update the layout and expanded state, and deep
 * links are opened or handed on. Network values set the reported network type and, on a change to
 * DefaultTermPostClick, refresh the region and start a sync.
 */
package app.home

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import app.background.DeepLinkInfo
import app.device.DeviceUtils
import util.Logger2
import app.network.connectivity.AltTermPostClick
import app.network.connectivity.DefaultTermPostClick
import app.network.connectivity.PendingTracker
import app.pipa.SyncTask
import app.util2.AppUtils
import app.util2.WindowSizeClass
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.MainApplication
import com.lorlevex.news.features.home.HomeActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class HomeStateCollector(
    private val activity: HomeActivity,
    private val type: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (type) {
            0 -> {
                // Window layout changed: publish size class and fold state
                val layoutInfo = value as e9.i_2
                // Only the first e9.c_2 in the list is used; if there is none, foldingState is
                // null.
                val foldingFeature =
                    (layoutInfo.a as Iterable<*>).filterIsInstance<e9.c_2>().firstOrNull()
                val sizeClass = DeviceUtils.getWindowSizeClass(activity)
                val foldingState = foldingFeature?.let {
                    val bounds = it.a
                    // The second argument is e9.b_2.e when b() of the bounds exceeds a(), and
                    // e9.b_2.d otherwise, ties included.
                    FoldingState(it.c, if (bounds.b() > bounds.a()) e9.b_2.e else e9.b_2.d)
                }
                activity.viewModel.layoutState.update { LayoutState(sizeClass, foldingState) }
                // True only for EXPANDED; any other size class clears it.
                activity.homeViewModel.isExpanded.update { sizeClass == WindowSizeClass.EXPANDED }
            }
            1 -> {
                val deepLink = value as DeepLinkInfo
                val url = deepLink.url
                val deferred = deepLink.deferred
                val fromNotification = deepLink.fromNotification
                if (deferred) {
                    // Deferred links are handed to the home view model's link handler
                    activity.homeViewModel.let { d_2.B(Uri.parse(url)) }
                } else {
                    activity.openDeepLink(Uri.parse(url), fromNotification)
                    // Cleared only after a direct link has been opened; a deferred link leaves the
                    // pending value as it was.
                    MainApplication.pendingDeepLink.update { null }
                }
            }
            else -> {
                val networkState = value as PendingTracker
                val networkType = try {
                    val connectivityManager =
                        activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = connectivityManager.activeNetwork
                    val capabilities =
                        activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
                    when {
                        // Codes are 0 for none or unknown, 1 for cellular, 2 for Wi-Fi and 3 for
                        // Ethernet. The checks run in this order, so a network that reports both
                        // cellular and Wi-Fi transport is reported as 1.
                        capabilities == null -> 0
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 1
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 3
                        else -> 0
                    }
                } catch (e: Exception) {
                    // Any failure while reading connectivity falls back to 0 rather than ending
                    // the collector.
                    e.printStackTrace()
                    0
                }
                activity.statsReporter.deviceInfo.setNetworkType(networkType)

                val currentNetworkState = activity.networkStateViewModel.currentState
                // The previous state is read before it is replaced, so the check below compares
                // old with new.
                activity.networkStateViewModel.currentState = networkState

                // The first value (no previous state) and repeats equal to the previous one are
                // only recorded, so refresh work runs only on a real transition.
                if (currentNetworkState != null && networkState != currentNetworkState) {
                    when (networkState) {
                        is DefaultTermPostClick -> {
                            activity.regionViewModel.fetchRegion(null)
                            val region = activity.regionCode
                            // A null or empty region code skips region selection; fetchRegion has
                            // already been requested either way.
                            if (!region.isNullOrEmpty()) activity.menuViewModel.selectRegion(region)

                            // The sync is posted to the repository's background executor instead
                            // of running here. Chromebooks and tablet or disabled devices only
                            // log.
                            if (!AppUtils.isChromebook() && !DeviceUtils.isTabletOrDisabled(activity)) {
                                val pipaRepository = activity.pipaRepository
                                pipaRepository.executors.background().post(SyncTask(pipaRepository))
                            } else {
                                Logger2.info(
                                    "HomeActivity",
                                    "handleNetworkState() ... skip Chromebook, tablet, or disabled."
                                )
                            }
                        }
                        is AltTermPostClick -> {}
                    }
                }
            }
        }
    }
}
