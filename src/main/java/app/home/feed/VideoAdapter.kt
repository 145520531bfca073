/*
 * Binds video news rows: a thumbnail sized as a fixed fraction of the screen width, an optional
 * category icon, an optional duration label, and a click that opens the post through the fragment.
 * Each holder keeps this adapter, and both onBindViewHolder and PostClickListener read the
 * RequestManager, the fragment and sectionType back through it. Diffing uses the shared
 * PostDiffCallback, which matches rows by post id.
 */
package app.home.feed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.common.ReflectionProxy
import app.home.TopNewsFragment
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.json.top.PostItem

class VideoAdapter(
    val sectionType: String, actionClickListener: TopNewsFragment, private val glide: RequestManager
) : ListAdapter<PostItem, RecyclerView.ViewHolder>(diffCallback) {

    @JvmField
    val actionListener: TopNewsFragment = actionClickListener

    private val layoutId = R.layout.video_news_item

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return VideoViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as VideoViewHolder
        val postItem = e(position) as PostItem
        val duration = holder.duration
        val categoryImage = holder.categoryImage
        val post = postItem.post

        val adapter = holder.adapter
        adapter.glide.n(post.thumbnailSmall).E(holder.thumbnail)

        // isEmpty treats null and empty the same way, so either case hides the icon with GONE,
        // which also frees its space.
        if (!TextUtils.isEmpty(post.topCatImage)) {
            categoryImage.visibility = View.VISIBLE
            val glide = adapter.glide
            glide.n(post.topCatImage).E(categoryImage)
        } else {
            categoryImage.visibility = View.GONE
        }
        // Example: a 1080 px screen gives 450 px, and any fraction is dropped by toInt below.
        val thumbnailWidth =
            ReflectionProxy.getScreenWidth(holder.itemView.context) / 2.4
        val lp = holder.thumbnail.layoutParams as ConstraintLayout.LayoutParams

        lp.width = thumbnailWidth.toInt()
        // Assigning the params again is what applies the new width.
        holder.thumbnail.layoutParams = lp

        val featuredVideoDuration = post.featuredVideoDuration
        // A null or empty duration hides the label. Visibility is set in both branches here and
        // for the icon because recycled holders keep their previous state.
        if (featuredVideoDuration != null && featuredVideoDuration.length > 0) {
            duration.visibility = View.VISIBLE
            duration.text = post.featuredVideoDuration
        } else {
            duration.visibility = View.GONE
        }

        // A new listener is set on every bind, so the click always refers to the post currently
        // shown in this recycled row.
        holder.itemView.setOnClickListener(PostClickListener(adapter, post))
    }

    companion object {
        @JvmField
        val diffCallback = PostDiffCallback()
    }
}
