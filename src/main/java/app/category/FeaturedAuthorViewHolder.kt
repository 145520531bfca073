/*
 * Holds the views of one featured-author row in a RecyclerView list, looking each one up once when
 * the holder is built so that binding code can set them without searching the layout again.
 */
package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

internal class FeaturedAuthorViewHolder(
    val adapter: PostAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val avatarView: ImageView = itemView.findViewById(R.id.featured_author_avatar)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.bookmark_icon)
    val titleView: TextView = itemView.findViewById(R.id.featured_title)
    val timeView: TextView = itemView.findViewById(R.id.featured_article_time)
    val authorView: TextView = itemView.findViewById(R.id.featured_article_author)
}
