/*
 * Binds a list of PostItem entries to rows inflated from item_home_election_news, each showing a
 * title, an optional small thumbnail and a dotted divider. Rows are matched by post id through
 * PostIdDiffCallback. Each row is a SectionTitleViewHolder that keeps a reference back to this
 * adapter, and the bind step reaches the Glide manager through that reference.
 */
package app.home.feed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.ClickDispatcher
import app.dispatch2.HtmlUtils
import app.home.TopNewsFragment
import app.util2.AppUtils
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.json.top.PostItem

class ElectionNewsAdapter(
    val sectionType: String,
    actionClickListener: TopNewsFragment,
    val glide: RequestManager
) : ListAdapter<PostItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    val actionClickListener: TopNewsFragment = actionClickListener

    companion object {
        val DIFF_CALLBACK = PostIdDiffCallback()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SectionTitleViewHolder(
            this,
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_home_election_news,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The cast holds because onCreateViewHolder returns a SectionTitleViewHolder for every
        // view type.
        val holder = viewHolder as SectionTitleViewHolder
        // the divider is hidden after the last entry
        val isLast = position == itemCount - 1
        val adapter = holder.adapter
        val post = item.post
        val titleView = holder.titleView
        // The fromHtml result is turned into a plain String before it is set on the view.
        titleView.text = HtmlUtils.fromHtml(post.title).toString()
        AppUtils.setTitleColor(titleView, item.postCount.myRead)
        // A null or empty thumbnail clears the image view.
        if (!TextUtils.isEmpty(post.thumbnailSmall)) {
            adapter.glide.load(post.thumbnailSmall).into(holder.thumbnailView)
        } else {
            adapter.glide.clear(holder.thumbnailView)
        }
        holder.dotLineView.visibility = if (isLast) View.INVISIBLE else View.VISIBLE
        // A new ClickDispatcher is built on each bind, so the listener carries the post now bound
        // to this row.
        holder.itemView.setOnClickListener(ClickDispatcher(20, adapter, post))
    }
}
