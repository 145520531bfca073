/*
 * Stand-in for the consent SDK's profile preferences (com.lansano.otpublishers.headless.Internal
 * .Preferences.a_2), part of the SDK core that is outside code: the stored settings of one consent
 * profile, kept apart per profile id (mode 0 for the CMP profile, 1 for the regular one).
 */
package com.lansano.otpublishers.headless.Internal.Preferences

import android.content.Context
import android.content.SharedPreferences

class a_2(context: Context, defaults: SharedPreferences, profileId: String?, mode: Int) :
    SharedPreferences by context.getSharedPreferences(
        "com.lansano.otpublishers.headless.preference" + (if (mode == 0) ".OT_CMP_PROFILE_" else "OTT_PROFILE_") + profileId, 0
    )
