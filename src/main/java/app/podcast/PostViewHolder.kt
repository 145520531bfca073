/*
 * Looks up each view of an episode row once, when the holder is built, so binding can set them
 * without repeated findViewById calls. It also keeps the owning adapter, which binding uses to
 * reach Glide and the click listeners.
 */
package app.podcast

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R.id as IdResources

class PostViewHolder(val adapter: PodcastPostAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val thumbnail: ImageView = view.findViewById(IdResources.thumbnail)
    val title: TextView = view.findViewById(IdResources.title)
    val description: TextView = view.findViewById(IdResources.description)
    val publishDate: TextView = view.findViewById(IdResources.publish_date)
    val audioDuration: TextView = view.findViewById(IdResources.audio_duration)
    /**
     * The bookmark control is a plain ImageView, unlike the other buttons.
     */
    val bookmarkButton: ImageView = view.findViewById(IdResources.bookmark_button)
    val downloadButton: ImageButton = view.findViewById(IdResources.download_button)
    val shareButton: ImageButton = view.findViewById(IdResources.share_button)
    val playButton: ImageButton = view.findViewById(IdResources.play_button)
}
