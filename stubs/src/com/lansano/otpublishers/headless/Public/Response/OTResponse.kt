/*
 * Stand-in for the consent SDK's response (com.lansano.otpublishers.headless.Public.Response
 * .OTResponse), part of the SDK core that is outside code: the type, code, message and data of an
 * answer.
 */
package com.lansano.otpublishers.headless.Public.Response

class OTResponse(
    val responseType: String,
    val responseCode: Int,
    val responseMessage: String,
    val responseData: String?
) {
    override fun toString(): String =
        "OTResponse{responseType='$responseType', responseCode=$responseCode, responseMessage='$responseMessage', responseData='$responseData'}"
}
