package app.bookmarks

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One saved story row of BookmarkAdapter; the adapter looks the views up once when it creates the
 * holder.
 */
class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var titleView: TextView
    lateinit var timeView: TextView
    lateinit var authorView: TextView
    lateinit var bookmarkIcon: ImageView
    lateinit var thumbnail: ImageView
}
