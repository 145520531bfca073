package ads

import android.os.RemoteException
import android.view.View
import androidx.recyclerview.widget.m2_2
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.common.internal.g0_2
import com.google.android.gms.internal.ads.zzbph
import com.google.android.gms.internal.ads.zzbtb
import com.lorlevex.news.R
import ee.f_2
import ee.g_2
import ee.h_2
import app.core.h0_2
import app.core.k2_2
import app.core.l
import app.core.r_2
import app.core.t2_2
import app.core.u2_2

class NativeAdViewHolder(item: View) : m2_2(item) {

    val templateView: TemplateView = item.findViewById(R.id.my_template)

    /**
     * Does nothing when adId is null. Each call builds a new loader. The template changes only
     * when a native ad arrives.
     */
    fun loadNativeAd(adId: String?, targets: AdCustomTargets?) {
        if (adId != null) {
            val builder = g_2(1)
            val builderData = builder.a as k2_2

            targets?.let { t ->
                if (t.categoryIds.isNotEmpty()) {
                    builder.o("category_id", t.categoryIds)
                }

                if (t.categoryNames.isNotEmpty()) {
                    builder.o("category_name", t.categoryNames)
                }

                // The default postId of 0, or any negative value, is not sent.
                if (t.postId > 0) {
                    builderData.e.putString("EET_post", t.postId.toString())
                }
                if (t.userType.isNotEmpty()) {
                    builderData.e.putString("EET_user_type", t.userType)
                }
            }

            val adRequest: h_2 = fe.a_2(builder)

            // Build an ad loader that shows the loaded native ad in the template view
            val context = itemView.context
            g0_2.k(context, "context cannot be null")
            val adClient = r_2.f.b
            val adLoaderBuilder = l(adClient, context, adId, zzbph()).d(context, false) as h0_2
            try {
                // If the listener cannot be attached, the failure is only logged and loading still
                // goes ahead.
                adLoaderBuilder.zzk(zzbtb { nativeAd -> templateView.setNativeAd(nativeAd) })
            } catch (e: RemoteException) {
                qe.h_2.h("Failed to add google native ad listener", e)
            }
            // If the build fails, a fallback loader is built instead, so the load call below
            // always has a loader.
            val adLoader = try {
                f_2(context, adLoaderBuilder.zze())
            } catch (e: RemoteException) {
                qe.h_2.e("Failed to build AdLoader.", e)
                f_2(context, t2_2(u2_2()))
            }

            adLoader.a(adRequest.a)
        }
    }
}
