package ads

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.m2_2
import com.google.android.gms.common.internal.g0_2
import com.google.android.gms.internal.ads.zzbcv
import com.google.android.gms.internal.ads.zzbep
import com.lorlevex.news.R
import ee.g_2
import ee.h_2
import ee.i_2
import app.core.k2_2
import app.core.s_2

/**
 * View holder for AdView
 */
class AdViewHolder(item: View) : m2_2(item) {

    val adContainer: FrameLayout = item.findViewById(R.id.ad_view_layout)
    var adView: fe.b_2? = null

    /**
     * Does nothing when adId is null. Every call replaces the previous ad view with a new one, so
     * one holder shows one ad.
     */
    fun loadAd(adId: String?, targets: AdCustomTargets?) {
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
                // A blank userType is not sent.
                if (t.userType.isNotEmpty()) {
                    builderData.e.putString("EET_user_type", t.userType)
                }
            }

            val adRequest: h_2 = fe.a_2(builder)

            // 删除之前创建的bannerView
            adView?.let { adContainer.removeView(it) }

            // 创建新的adView，配置广告参数
            val newAdView = fe.b_2(itemView.context).apply {
                setAdSizes(i_2.i)
                setAdUnitId(adId)
                // Load the ad, on a background executor when the SDK flags enable it
                g0_2.e("#008 Must be called on the main UI thread.")
                zzbcv.zza(context)
                if (zzbep.zzf.zze() as Boolean) {
                    if (s_2.d.c.zza(zzbcv.zzkO) as Boolean) {
                        // The load leaves the caller's thread only when both flags are true;
                        // otherwise it runs inline.
                        qe.b_2.b.execute { a.b(adRequest.a) }
                    } else {
                        a.b(adRequest.a)
                    }
                } else {
                    a.b(adRequest.a)
                }
            }
            // Kept so the next call can remove this view before adding its replacement.
            adView = newAdView
            adContainer.addView(newAdView)
        }
    }
}
