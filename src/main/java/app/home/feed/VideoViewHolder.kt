/*
 * Caches the thumbnail, category icon and duration views of one video row, and keeps the creating
 * adapter so binding and clicks can reach its RequestManager and fragment.
 */
package app.home.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class VideoViewHolder(val adapter: VideoAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val thumbnail = itemView.findViewById<ImageView>(R.id.videoThumbnail)
    val categoryImage = itemView.findViewById<ImageView>(R.id.cat_image)
    val duration = itemView.findViewById<TextView>(R.id.duration)
}
