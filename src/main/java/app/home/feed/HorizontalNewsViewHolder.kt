/*
 * Holds the views of one horizontal news card, each looked up once from itemView. It also holds a
 * NewsItemHolder built over the same itemView for the counts row. The apply block hides that
 * holder's comment count, read layout and bookmark button once, when the holder is created.
 */
package app.home.feed

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.news.views.NewsItemHolder
import com.lorlevex.news.R

class HorizontalNewsViewHolder(
    val adapter: HorizontalNewsAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.image)
    val titleView: TextView = itemView.findViewById(R.id.title)
    val tagLabel: TextView = itemView.findViewById(R.id.tag_label)
    val iconPlay: ImageView = itemView.findViewById(R.id.icon_play)
    val postCountBase: View = itemView.findViewById(R.id.post_count_base)
    val postCountHolder = NewsItemHolder(itemView, 1).apply {
        (this.commentCount as TextView).visibility = View.GONE
        (this.readLayout as View).visibility = View.GONE
        (this.bookmarkButton as ImageButton).visibility = View.GONE
    }
}
