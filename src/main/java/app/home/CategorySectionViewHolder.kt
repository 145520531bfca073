/*
 * One feed row holding a title, two action texts and a vertical nested list; init sets up the
 * nested list once per holder, and subAdapter starts null until the binding code assigns it.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.feed.FeedAdapter
import com.lorlevex.news.R

class CategorySectionViewHolder(private val parentAdapter: HomeNewsAdapter?, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.title)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    val actionView: TextView = itemView.findViewById(R.id.action)
    val actionTextView: TextView = itemView.findViewById(R.id.action_text)
    var subAdapter: FeedAdapter? = null
    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
        // With no item animator, changes in the nested list show without animation, and the list
        // does not take focus from the outer list.
        recyclerView.itemAnimator = null
        recyclerView.isFocusable = false
    }
}
