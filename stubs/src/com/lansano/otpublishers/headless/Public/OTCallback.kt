/*
 * Stand-in for the consent SDK's public callback (com.lansano.otpublishers.headless.Public
 * .OTCallback), part of the SDK core that is outside code: it hears whether a request succeeded.
 */
package com.lansano.otpublishers.headless.Public

import com.lansano.otpublishers.headless.Public.Response.OTResponse

interface OTCallback {
    fun onSuccess(response: OTResponse)

    fun onFailure(response: OTResponse)
}
