/* The consent SDK's logo loader (outside code, stand-in): loads a logo with Glide, [fallback] on failure. */
package imageloader

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lansano.otpublishers.headless.Internal.Log.OTLogger

object LogoLoader {
    @JvmStatic
    fun loadLogo(fallback: Int, view: ImageView, proxyUrl: String?, url: String?, screen: String) {
        OTLogger.log(3, "OTCMPPC", "Loading the $screen logo")
        Glide.with(view).load(proxyUrl ?: url).error(fallback).into(view)
    }
}
