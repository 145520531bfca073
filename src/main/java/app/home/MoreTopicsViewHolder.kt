package app.home

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

/**
 * Holds the image and divider of a more-topics row, looked up once when the holder is created.
 */
class MoreTopicsViewHolder(val adapter: HomeNewsAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val image: ImageView = itemView.findViewById(R.id.more_topics_image)
    val divider: View = itemView.findViewById(R.id.divider)
}
