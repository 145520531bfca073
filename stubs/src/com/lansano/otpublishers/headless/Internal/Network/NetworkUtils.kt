/*
 * Stand-in for the consent SDK's network helpers (com.lansano.otpublishers.headless.Internal
 * .Network.NetworkUtils), part of the SDK core that is outside code.
 */
package com.lansano.otpublishers.headless.Internal.Network

import com.lansano.otpublishers.headless.Internal.CommonUtils

object NetworkUtils {
    // Called by the consent sync
    /** The SDK version sent to the servers: [versionName], the version of this SDK. */
    @JvmStatic
    fun getSDKVersion(versionName: String, params: CommonUtils.SdkParams): String = versionName
}
