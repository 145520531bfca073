/*
 * Shows a horizontal strip of PostItem cards whose image size is computed once, from the screen
 * width, when the adapter is built. The init block fixes imageWidth and imageHeight, and every
 * bind copies them onto the image view's layout params, so all cards share one size. Each card
 * shows a thumbnail, a title, a tag label for two category ids and a play icon when a featured
 * video exists. When isShowPostCountBase is set, it also shows a counts row bound through the
 * holder's NewsItemHolder with postClickListener.
 */
package app.home.feed

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.ClickDispatcher
import app.dispatch2.HtmlUtils
import app.feed.PostEventListener
import app.home.TopNewsFragment
import util.Logger2
import app.util2.AppUtils
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.json.top.PostItem
import com.lorlevex.news.server.json.top.convertToSimplePost
import kotlin.math.ceil

class HorizontalNewsAdapter(
    val sectionType: String,
    postClickListener: TopNewsFragment,
    actionClickListener: TopNewsFragment,
    val glide: RequestManager,
    context: Context,
    val isCompact: Boolean,
    count: Float,
    val aspectRatio: Float,
    val isShowPostCountBase: Boolean
) : ListAdapter<PostItem, RecyclerView.ViewHolder>(
    DIFF_CALLBACK,
) {

    companion object {
        val DIFF_CALLBACK = PostIdDiffCallback()
    }

    /**
     * The fragment passed as postClickListener is kept as a PostEventListener, and that is what
     * the counts row receives on bind.
     */
    val postClickListener: PostEventListener = postClickListener
    val actionClickListener: TopNewsFragment = actionClickListener

    val imageWidth: Int
    val imageHeight: Int

    init {
        // fit the configured number of images, with gaps between them, into the screen width
        val screenWidth = Logger2.screenWidth(context)
        var _imageCount = count
        val phoneMargin: Int = Logger2.dpToPx(30f)
        val phoneCenterMargin = Logger2.dpToPx(if (isCompact) 12f else 8f)
        // The extra count comes from one dimen for square images and another for all other aspect
        // ratios, and it may be fractional.
        _imageCount += ResourcesCompat.getFloat(
            context.resources, if (aspectRatio == 1f) {
                R.dimen.home_top_additional_image_count
            } else {
                R.dimen.home_top_horizontal_additional_image_count
            }
        )
        // The gaps counted are the rounded-up count minus one, and the result is divided by the
        // unrounded count. For example, with a screen width of 1080, a margin of 90, a gap of 24
        // and a count of 2.5: (1080 - 90 - 2*24) / 2.5 = 376.8, so the width is 376. A count of 0
        // divides by 1 instead.
        this.imageWidth =
            ((screenWidth - phoneMargin - (ceil(_imageCount.toDouble()).toFloat() - 1f) * phoneCenterMargin) / if (_imageCount == 0f) 1f else _imageCount).toInt()
        // With an aspect ratio of 0.5625, a width of 376 gives a height of 211.
        imageHeight = (imageWidth * aspectRatio).toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HorizontalNewsViewHolder(
            this,
            LayoutInflater.from(parent.context).inflate(R.layout.item_top_news_horizontal, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val postItem = getItem(position)
        val holder = holder as HorizontalNewsViewHolder
        val adapter = holder.adapter

        // image
        val imageView = holder.imageView
        // The size is rewritten on every bind so recycled views take the adapter's fixed size. The
        // cast requires the image to sit in a ConstraintLayout.
        val newLayoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
        newLayoutParams.width = adapter.imageWidth
        newLayoutParams.height = adapter.imageHeight
        imageView.layoutParams = newLayoutParams
        val post = postItem.post
        adapter.glide
            .load(post.thumbnail)
            .placeholder(R.drawable.launch_screen)
            .into(imageView)

        // post
        val titleView = holder.titleView
        // The fromHtml result is set as is, without the toString applied in the election and
        // opinion rows.
        titleView.text = HtmlUtils.fromHtml(post.title)
        AppUtils.setTitleColor(titleView, postItem.postCount.myRead)

        // The tag label is shown only for these two topCatId values and hidden for all others.
        val isLive = post.topCatId == 202474
                || post.topCatId == 125783
        holder.tagLabel.visibility = if (isLive) View.VISIBLE else View.GONE

        // A null or empty featuredVideoUrl hides the play icon.
        holder.iconPlay.visibility =
            if (TextUtils.isEmpty(post.featuredVideoUrl)) View.GONE else View.VISIBLE

        if (adapter.isShowPostCountBase) {
            holder.postCountBase.visibility = View.VISIBLE

            val baseLayoutParams =
                holder.postCountBase.layoutParams as ConstraintLayout.LayoutParams
            // Non-square cards give the counts row 60% of the width its constraints allow, and
            // square cards give it the full width.
            baseLayoutParams.matchConstraintPercentWidth = if (adapter.aspectRatio != 1f) 0.6f else 1f
            holder.postCountBase.requestLayout()
            holder.postCountHolder.bind(
                post.convertToSimplePost(),
                postItem.postCount,
                adapter.postClickListener
            )
        } else {
            // Hiding the counts row in the else branch clears any visibility left by an earlier
            // bind of a recycled holder.
            holder.postCountBase.visibility = View.GONE
        }

        holder.itemView.setOnClickListener(
            ClickDispatcher(
                18,
                adapter,
                post
            )
        )
    }
}
