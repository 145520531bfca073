/*
 * Holds a home banner row's image view, found once at construction, beside its owning adapter.
 */
package app.home

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class BannerViewHolder(val adapter: HomeNewsAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val bannerImage: ImageView = itemView.findViewById(R.id.banner_image)
}
