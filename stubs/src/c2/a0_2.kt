/*
 * Stand-in for the consent SDK's preference-file opener (c2.a0_2), part of the SDK core that is
 * outside code: opens one of the SDK's SharedPreferences files by its short name.
 */
package c2

import android.content.Context
import android.content.SharedPreferences

class a0_2(private val context: Context, private val name: String, private val mode: Int) {

    /** The file "com.lansano.otpublishers.headless.preference.<name>", as the SDK core names its own files. */
    fun i(): SharedPreferences =
        context.getSharedPreferences("com.lansano.otpublishers.headless.preference." + name.removePrefix("."), mode)
}
