/*
 * Binds a news item's HTML title to the headline row and makes the title clickable only when the
 * item carries a more link whose id is positive.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.HtmlUtils
import com.lorlevex.news.R.id
import com.lorlevex.news.server.json.top.HomeNewsItem

class HeadlineViewHolder(
    private val adapter: HomeNewsAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(id.title)

    fun bindTitle(item: HomeNewsItem) {
        val headlineTextSpanned = HtmlUtils.fromHtml(item.title)
        titleView.text = headlineTextSpanned
        val arLink = item.moreLink
        if (arLink != null && arLink.id > 0) {
            titleView.setOnClickListener(NewsItemClickListener(adapter, item, 3))
        } else {
            // Clearing the listener matters because a recycled holder would otherwise keep the
            // previous item's click target.
            titleView.setOnClickListener(null)
        }
    }
}
