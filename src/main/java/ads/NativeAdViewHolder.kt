/*
 * Requests a native ad for one row and shows it in the row's TemplateView. It builds custom
 * targeting with the same rules as AdViewHolder: empty lists, a postId of zero or less, and an
 * empty userType each skip their key. The ad loader's callback hands the loaded ad to
 * templateView. A null ad unit id makes no request.
 */
package ads

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.lorlevex.news.R

class NativeAdViewHolder(item: View) : RecyclerView.ViewHolder(item) {

    val templateView: TemplateView = item.findViewById(R.id.my_template)

    fun loadNativeAd(adId: String?, targets: AdCustomTargets?) {
        if (adId != null) {
            val builder = AdManagerAdRequest.Builder()

            targets?.let { t ->
                if (t.categoryIds.isNotEmpty()) {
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

            // Build an ad loader that shows the loaded native ad in the template view
            val adLoader = AdLoader.Builder(itemView.context, adId)
                .forNativeAd { nativeAd -> templateView.setNativeAd(nativeAd) }
                .build()
            // Each call builds a new loader. The callback for every native ad it loads calls
            // setNativeAd on the same templateView, replacing whatever the view showed.
            adLoader.loadAd(adRequest)
        }
    }
}
