/*
 * Shows hot-topic posts as image tiles and sends a tile tap on to the fragment. The list holds
 * untyped items, but each is cast to PostItem when bound, so any other item type fails at bind
 * time. Each holder keeps this adapter, and binding reads the shared RequestManager back through
 * it to load the thumbnail. The click goes to a ClickDispatcher built with the adapter and item,
 * and openPost chooses between opening a web URL and opening special coverage.
 */
package app.home.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.ClickDispatcher
import app.home.TopNewsFragment
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.json.top.PostItem

open class HotTopicAdapter(
    private val actions: TopNewsFragment?,
    private val glide: RequestManager
) : ListAdapter<Any, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * One callback instance is shared by every instance of this adapter and its subclasses.
         */
        private val DIFF_CALLBACK = FeedDiffCallback()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as HotTopicViewHolder
        val item = getItem(position) as PostItem
        val adapter = holder.adapter
        adapter.glide.load(item.post.thumbnail).into(holder.image)
        holder.itemView.setOnClickListener(ClickDispatcher(19, adapter, item))
    }

    open fun openPost(item: PostItem) {
        val post = item.post
        val externalCode = post.externalCode
        // A non-empty webview string opens that URL with the post title; a null or empty one falls
        // back to special coverage using the post id.
        if (externalCode?.webview != null && externalCode.webview.length > 0) {
            // If the fragment is null, neither branch does anything.
            actions?.let {
                it.openUrl(post.externalCode?.webview.orEmpty(), post.title.orEmpty())
            }
        } else {
            actions?.let {
                it.onSpecialCoverageSelected(post.id.toInt(), post.title.orEmpty())
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        HotTopicViewHolder(
            this,
            LayoutInflater.from(group.context).inflate(R.layout.item_hot_topic, group, false)
        )
}
