/*
 * Caches the child views of one feed row, found by id once when the holder is built, so binding
 * can fill the thumbnail, texts and four action controls directly; it also keeps the
 * TermFeedAdapter that made it.
 */
package app.author.ui

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class ArticleViewHolder(val adapter: TermFeedAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val thumbnail: ImageView = view.findViewById(R.id.thumbnail)
    val title: TextView = view.findViewById(R.id.title)
    val description: TextView = view.findViewById(R.id.description)
    val publishDate: TextView = view.findViewById(R.id.publish_date)
    val audioDuration: TextView = view.findViewById(R.id.audio_duration)
    val bookmarkButton: ImageView = view.findViewById(R.id.bookmark_button)
    val downloadButton: ImageButton = view.findViewById(R.id.download_button)
    val shareButton: ImageButton = view.findViewById(R.id.share_button)
    val playButton: ImageButton = view.findViewById(R.id.play_button)
}
