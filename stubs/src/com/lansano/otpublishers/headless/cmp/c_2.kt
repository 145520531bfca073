/*
 * Stand-in for the consent SDK's CMP switch (com.lansano.otpublishers.headless.cmp.c_2), part of
 * the SDK core that is outside code: whether the CMP flavour of the SDK is active. It is the
 * setting that the SDK's own CmpPreferenceUtils (outside code) holds as useCmpPrefs, read from there.
 */
package com.lansano.otpublishers.headless.cmp

object c_2 {
    val a: Boolean get() = CmpPreferenceUtils.useCmpPrefs
}
