/*
 * Stand-in for the ad service's loader call (ad services are not rebuilt): with no remote ad
 * service on this machine, it makes the local loader.
 */
package app.core

import android.content.Context
import com.google.android.gms.internal.ads.zzbpl

class AdLoaderCall(val owner: SharedHelpers, val context: Context, val adapter: zzbpl) {
    fun execute(context: Context, remote: Boolean): Any = AdLoaderService(context, adapter)
}
