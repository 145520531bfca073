/*
 * Stand-in for the consent SDK's CMP switch (com.lansano.otpublishers.headless.cmp.c_2), part of
 * the SDK core that is outside code: whether the CMP flavour of the SDK is active (it is not).
 */
package com.lansano.otpublishers.headless.cmp

object c_2 {
    @JvmField var a: Boolean = false
}
