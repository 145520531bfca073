package com.bumptech.glide

import com.lansano.otpublishers.headless.Internal.Log.OTLogger

/** Error logs of the consent code. */
object d_2 {
    /** Logs [message] with [error]'s message at [level] under [tag]. */
    @JvmStatic
    fun j(message: String, error: Throwable, level: Int, tag: String) {
        OTLogger.log(level, tag, message + error.message)
    }
}
