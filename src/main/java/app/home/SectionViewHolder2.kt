/*
 * Holds the views of a home section row, a title, two action texts and a nested list, and keeps
 * that list's adapter in content.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.feed.ElectionNewsAdapter
import com.lorlevex.news.R

class SectionViewHolder2(val adapter: HomeNewsAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.title)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    val action: TextView = itemView.findViewById(R.id.action)
    val actionText: TextView = itemView.findViewById(R.id.action_text)
    var content: ElectionNewsAdapter? = null

    /**
     * Each holder sets up its nested list once here: a vertical linear layout, no item animations,
     * and no focus.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context)
        recyclerView.itemAnimator = null
        recyclerView.isFocusable = false
    }
}
