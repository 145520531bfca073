/*
 * Holds the views of one section row of a SectionAdapter list: a section layout, a more link, a
 * title and a nested RecyclerView. The init block looks up each view once and sets up the nested
 * list. The fields adapter, startX, startY and touchSlop start as null or zero and can be changed.
 */
package app.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.feed.HorizontalNewsAdapter
import com.lorlevex.news.R

internal class SectionViewHolder(val owner: SectionAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {

        @JvmField
        val sectionLayout: ConstraintLayout
        val moreLink: ImageView
        val recyclerView: RecyclerView
        val titleView: TextView
        var adapter: HorizontalNewsAdapter? = null
        var startX: Float = 0f
        var startY: Float = 0f
        var touchSlop: Float = 0f

    init {
        sectionLayout = itemView.findViewById(R.id.section_layout)
        moreLink = itemView.findViewById(R.id.more_link)
        recyclerView = itemView.findViewById(R.id.recycler_view)
        titleView = itemView.findViewById(R.id.title)

        // With no item animator, changes to the nested list appear without animations.
        recyclerView.setItemAnimator(null)
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        )
        recyclerView.setFocusable(false)
    }
}
