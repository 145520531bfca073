/*
 * Looks up the four author views once at construction; as each field is non-null, every id must
 * exist in the inflated layout.
 */
package app.author.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

// ViewHolder for author info
class AuthorViewHolder(val adapter: TermFeedAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val authorImage: ImageView = view.findViewById(R.id.author_image)
    val authorName: TextView = view.findViewById(R.id.author_name)
    val authorTitle: TextView = view.findViewById(R.id.author_title)
    val authorBio: TextView = view.findViewById(R.id.author_bio)
}
