/*
 * Keeps the item's banner ImageView, found by its id once at creation, for the adapter to fill in
 * when binding.
 */
package app.home

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R.id

class BannerViewHolder2(
    private val adapter: HomeNewsAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val bannerImage: ImageView
    init {
        bannerImage = itemView.findViewById(id.banner)
    }
}
