/*
 * Shows a section as a title, a grid of items and an optional show-more button. The grid's column
 * count comes from an integer resource, and bind() fills everything from a HomeNewsSection. The
 * nested adapter is built on the first bind and reused, so later binds only submit new item lists.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import com.lorlevex.news.server.json.top.HomeNewsSection
import app.home.feed.TabletNewsAdapter
import app.dispatch2.HtmlUtils

internal class InspiredSectionViewHolder(private val feedAdapter: HomeNewsAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView
    /**
     * This field is nullable because the layout may lack show_more; every use goes through ?., so
     * a missing view is skipped.
     */
    val showMoreButton: View?
    val recyclerView: RecyclerView
    var adapter: TabletNewsAdapter? = null

    init {
        title = view.findViewById(R.id.title)
        showMoreButton = view.findViewById(R.id.show_more)
        recyclerView = view.findViewById(R.id.recycler_view)
        val count = feedAdapter.activity.resources.getInteger(R.integer.inspired_block_column)
        val layoutManager = GridLayoutManager(view.context, count)
        recyclerView.layoutManager = layoutManager
        // 不要animator
        recyclerView.itemAnimator = null
        // 不要滚动焦点
        recyclerView.isFocusable = false
    }

    fun bind(section: HomeNewsSection) {
        // 如果header没有显示文本的话，就不占位
        title.text = HtmlUtils.fromHtml(section.title)
        title.visibility = if (section.title.isNotEmpty()) View.VISIBLE else View.GONE
        // 如果没有item的话，就不占位
        recyclerView.visibility = if (section.items.isNotEmpty()) View.VISIBLE else View.GONE

        var adapter = this.adapter
        // The adapter is created once per holder with the section type of the first bind, so a
        // later bind with another type keeps the first adapter.
        if (adapter == null) {
            adapter = TabletNewsAdapter(section.type, feedAdapter.actionClickListener, feedAdapter.postClickListener, feedAdapter.glide)
            this.adapter = adapter
            recyclerView.adapter = adapter
        }
        adapter.submitList(section.items)

        val moreLink = section.moreLink
        // The button shows only when the link has a nonzero id and non-empty text; for example, id
        // 5 with null text hides it.
        if (moreLink.id != 0 && !moreLink.text.isNullOrEmpty()) {
            showMoreButton?.visibility = View.VISIBLE
            showMoreButton?.setOnClickListener(
                SectionMoreClickListener(feedAdapter, section, 1)
            )
        } else {
            showMoreButton?.visibility = View.GONE
        }
    }
}
