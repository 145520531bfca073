package app.home.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

/**
 * The owner is typed only as SectionClickListener, so any implementation of it can back these
 * rows.
 */
class TimeNewsViewHolder(
    val adapter: SectionClickListener,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val timeView: TextView = itemView.findViewById(R.id.news_time)
    val titleView: TextView = itemView.findViewById(R.id.news_title)
    val dotLine: ImageView = itemView.findViewById(R.id.dot_line)
}
