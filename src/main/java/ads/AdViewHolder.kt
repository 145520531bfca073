/*
 * Builds an Ad Manager banner request and shows the banner inside this row's container, replacing
 * any banner loaded before. The request gets custom targeting keys from AdCustomTargets when they
 * are set. The holder keeps the current banner in adView so the next loadAd call can detach and
 * destroy it before it adds a fresh one. A null ad unit id leaves the container and any existing
 * banner as they are.
 */
package ads

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.lorlevex.news.R

/**
 * View holder for AdView
 */
class AdViewHolder(item: View) : RecyclerView.ViewHolder(item) {

    val adContainer: FrameLayout = item.findViewById(R.id.ad_view_layout)
    /**
     * Banner currently in adContainer; null until the first loadAd call with a non-null id.
     */
    var adView: AdManagerAdView? = null

    fun loadAd(adId: String?, targets: AdCustomTargets?) {
        if (adId != null) {
            val builder = AdManagerAdRequest.Builder()

            // A null targets object sends the request with no custom keys. Each field adds its key
            // only when set, so the default postId of 0 sends no post key.
            targets?.let { t ->
                if (t.categoryIds.isNotEmpty()) {
                    // Elements are of type Any and are sent as their toString text, so an id of 12
                    // is sent as "12".
                    builder.addCustomTargeting("category_id", t.categoryIds.map { it.toString() })
                }

                if (t.categoryNames.isNotEmpty()) {
                    builder.addCustomTargeting("category_name", t.categoryNames.map { it.toString() })
                }

                if (t.postId > 0) {
                    builder.addCustomTargeting("EET_post", t.postId.toString())
                }
                if (t.userType.isNotEmpty()) {
                    builder.addCustomTargeting("EET_user_type", t.userType)
                }
            }

            val adRequest = builder.build()

            // 删除之前创建的bannerView
            adView?.let {
                // The old banner is detached before it is destroyed, so repeated binds leave at
                // most one banner in the container.
                adContainer.removeView(it)
                it.destroy()
            }

            // 创建新的adView，配置广告参数
            val newAdView = AdManagerAdView(itemView.context).apply {
                setAdSizes(AdSize.MEDIUM_RECTANGLE)
                adUnitId = adId
                // Inside apply this one-argument loadAd resolves to the AdManagerAdView's own
                // method, not to the holder's two-argument loadAd, so there is no recursion.
                loadAd(adRequest)
            }
            adView = newAdView
            adContainer.addView(newAdView)
        }
    }
}
