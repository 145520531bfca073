/*
 * Holds one author row's avatar and name views, plus the adapter whose glide, tabletMode and
 * listener are read when the row is bound.
 */
package app.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class AuthorViewHolder(
    val adapter: SearchResultsAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {
    val avatar: ImageView = view.findViewById(R.id.author_avatar)
    val name: TextView = view.findViewById(R.id.author_name)
}
