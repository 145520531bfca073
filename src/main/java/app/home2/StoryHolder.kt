/*
 * Holds a news row's text views and divider, looked up once at construction, alongside the
 * NewsListAdapter kept as outer.
 */
package app.home2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider

class StoryHolder(val outer: NewsListAdapter, view: View) : RecyclerView.ViewHolder(view) {

    val labelView: TextView = view.findViewById<TextView>(R.id.tv_label)
    /**
     * timeView and excerptView are nullable, so a layout without them still works, and callers
     * must check for null.
     */
    val timeView: TextView? = view.findViewById<TextView>(R.id.tv_time)
    val authorNameView: TextView = view.findViewById<TextView>(R.id.tv_author_name)
    val authorTitleView: TextView = view.findViewById<TextView>(R.id.tv_author_title)
    val titleView: TextView = view.findViewById<TextView>(R.id.tv_title)
    val excerptView: TextView? = view.findViewById<TextView>(R.id.tv_excerpt)
    val divider: EETDivider = view.findViewById<EETDivider>(R.id.divider)


}
