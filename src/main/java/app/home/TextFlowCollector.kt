/*
 * Turns each emitted string into an AdsSettingsQueryParams paired with default ads params read
 * from the store's app context, and emits the result downstream.
 */
package app.home

import ads.AdsSettingsQueryParams
import device.DeviceUtils
import flow.FlowCollector

internal class TextFlowCollector(
    private val downstream: FlowCollector<AdsSettingsQueryParams>,
    private val store: OnboardingViewModel,
    private val kind: Int
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Both branches run identical code, so every kind emits the same result, and default
        // params are re-read on each emit.
        when (kind) {
            0 -> {
                val n = DeviceUtils.getDefaultAdsParams(store.appContext())
                downstream.emit(AdsSettingsQueryParams(value, n))
            }
            else -> {
                val n = DeviceUtils.getDefaultAdsParams(store.appContext())
                downstream.emit(AdsSettingsQueryParams(value, n))
            }
        }
    }
}
