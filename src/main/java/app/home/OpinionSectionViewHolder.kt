/*
 * Holds a section's title, its show-more view and a grid list whose column count comes from the
 * opinion_block_column integer resource; the nested adapter starts null and is never set here.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import app.home.feed.HomeSectionAdapter

internal class OpinionSectionViewHolder(private val feedAdapter: HomeNewsAdapter, view: View) :
    RecyclerView.ViewHolder(view) {
    val title: TextView
    val recyclerView: RecyclerView
    /**
     * This field is non-null, unlike in InspiredSectionViewHolder, so the layout must contain
     * show_more or construction fails.
     */
    val showMoreButton: View
    var adapter: HomeSectionAdapter? = null

    init {
        val count = feedAdapter.activity.resources.getInteger(R.integer.opinion_block_column)
        title = view.findViewById(R.id.title)
        recyclerView = view.findViewById(R.id.recycler_view)
        showMoreButton = view.findViewById(R.id.show_more)
        val layoutManager = GridLayoutManager(view.context, count)
        recyclerView.layoutManager = layoutManager
        // no animator needed
        recyclerView.itemAnimator = null
        // prevent the recycler view from obtaining focus
        recyclerView.isFocusable = false
    }
}
