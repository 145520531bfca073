package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

/**
 * No tag, bookmark or NewsItemHolder. It binds small_icon_play without a video container.
 */
internal class NewsPlayViewHolder(
    val adapter: PostAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val imageView: ImageView = itemView.findViewById(R.id.news_image)
    val titleView: TextView = itemView.findViewById(R.id.news_title)
    val timeView: TextView = itemView.findViewById(R.id.news_time)
    val authorView: TextView = itemView.findViewById(R.id.news_author)
    val playIcon: ImageView = itemView.findViewById(R.id.small_icon_play)
}
