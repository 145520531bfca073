package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.news.views.NewsItemHolder
import com.lorlevex.news.R

internal class SmallVideoViewHolder(
    val adapter: PostAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val imageView: ImageView = itemView.findViewById(R.id.news_image)
    val titleView: TextView = itemView.findViewById(R.id.news_title)
    val timeView: TextView = itemView.findViewById(R.id.news_time)
    val playIcon: TextView = itemView.findViewById(R.id.tag_label)
    val tagView: ImageView = itemView.findViewById(R.id.small_icon_play)
    /**
     * Passes 2 as the second argument, where every other holder here passes 1.
     */
    val viewHelper: NewsItemHolder = NewsItemHolder(itemView, 2)
}
