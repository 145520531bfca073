/*
 * Looks up the banner ImageView once, when the holder is created, so binding code can set its
 * image without searching the item view again.
 */
package app.home

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R.id

class BannerImageViewHolder(
    private val adapter: HomeNewsAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val bannerImage: ImageView
    init {
        bannerImage = itemView.findViewById(id.banner_image)
    }
}
