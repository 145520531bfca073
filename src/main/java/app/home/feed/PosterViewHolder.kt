/*
 * Caches the poster image, the time label and the row root, and keeps the creating adapter so
 * binding can read its computed poster size.
 */
package app.home.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class PosterViewHolder(val adapter: PosterAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val root = itemView
    val poster = itemView.findViewById<ImageView>(R.id.iv_poster)
    val time = itemView.findViewById<TextView>(R.id.tv_time)
}
