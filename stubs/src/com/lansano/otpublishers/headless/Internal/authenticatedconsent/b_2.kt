/*
 * Stand-in for the consent SDK's authenticated-consent holder (com.lansano.otpublishers.headless
 * .Internal.authenticatedconsent.b_2), part of the SDK core that is outside code: it keeps the
 * application context that the consent screens read their stored settings from.
 */
package com.lansano.otpublishers.headless.Internal.authenticatedconsent

import android.content.Context

class b_2(context: Context, val kind: Int, val flag: Boolean) {
    @JvmField val b: Context = context.applicationContext ?: context
}
