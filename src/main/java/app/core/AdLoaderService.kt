/* Stand-in for the ad loader that createAdLoader hands back (ad services are not rebuilt): it loads no ads. */
package app.core

import android.content.Context
import com.google.android.gms.internal.ads.zzbpl

class AdLoaderService(val context: Context, val adapter: zzbpl)
