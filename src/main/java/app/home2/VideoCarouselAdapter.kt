/*
 * Adapts a carousel node's posts into video cards, diffing posts with DiffCallback.postCallback.
 * View holders are built only after every required child view has been found. Binding fills the
 * text, the video frame, the thumbnail and the click handler. As an AdapterHost, the adapter
 * stores a current position that onBindViewHolder passes into each holder's bind.
 */
package app.home2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.home.VideoContainer
import app.player2.AdapterHost
import app.player2.PlaybackSettingsViewModel
import com.bumptech.glide.RequestManager
import com.lansano.otpublishers.headless.databinding.FiveViewBinding
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import app.ui.binding.MultiLayoutBinding
import listeners.PostActionListener
import onboard.TitleViewHolder
import androidx.viewbinding.ViewBindings as ViewFinder

class VideoCarouselAdapter(
    val node: NodeWrapper,
    val listener: PostActionListener,
    val glide: RequestManager,
    val videoContainer: VideoContainer,
    val videoListConfig: PlaybackSettingsViewModel,
) : ListAdapter<Post, RecyclerView.ViewHolder>(DiffCallback.postCallback as androidx.recyclerview.widget.DiffUtil.ItemCallback<Post>), AdapterHost {

    /**
     * Every position reports the plain carousel layout, which onCreateViewHolder then uses to
     * choose what to inflate.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_eds_home_video_carousel_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Required child views are looked up in turn; the first missing one is reported by its id.
        if (viewType == R.layout.item_eds_home_video_carousel_item_live) {
            // The live layout must contain a logo, a thumbnail, a top video frame, an excerpt, a
            // live label, a title and a web view, and its root must be a ConstraintLayout.
            val view = inflater.inflate(R.layout.item_eds_home_video_carousel_item_live, parent, false)
            var missingId = R.id.iv_logo
            if ((ViewFinder.findChildViewById(view, R.id.iv_logo) as ImageView?) != null) {
                // If iv_logo is found but iv_thumbnail is not, the exception below names
                // iv_thumbnail.
                missingId = R.id.iv_thumbnail
                if ((ViewFinder.findChildViewById(view, R.id.iv_thumbnail) as ImageView?) != null) {
                    missingId = R.id.topVideoLayout
                    val topVideoLayout = ViewFinder.findChildViewById(view, R.id.topVideoLayout) as FrameLayout?
                    if (topVideoLayout != null) {
                        missingId = R.id.tv_excerpt
                        val excerpt = ViewFinder.findChildViewById(view, R.id.tv_excerpt) as TextView?
                        if (excerpt != null) {
                            missingId = R.id.tv_live
                            if ((ViewFinder.findChildViewById(view, R.id.tv_live) as TextView?) != null) {
                                missingId = R.id.tv_title
                                val title = ViewFinder.findChildViewById(view, R.id.tv_title) as TextView?
                                if (title != null) {
                                    missingId = R.id.web_view
                                    val webView = ViewFinder.findChildViewById(view, R.id.web_view) as WebView?
                                    if (webView != null) {
                                        val root = view as ConstraintLayout
                                        FiveViewBinding(root, topVideoLayout, excerpt, title, webView)
                                        // The holder wraps only the root view.
                                        return TitleViewHolder(root)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName gives the full resource name of the id, so the message names the
            // absent view.
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }
        // The plain layout needs a logo, a video frame, an excerpt, a live label and a title; the
        // checked views go into a MultiLayoutBinding for a NodeViewHolder.
        val view = inflater.inflate(R.layout.item_eds_home_video_carousel_item, parent, false)
        var missingId = R.id.iv_logo
        if ((ViewFinder.findChildViewById(view, R.id.iv_logo) as ImageView?) != null) {
            missingId = R.id.ly_video
            val videoLayout = ViewFinder.findChildViewById(view, R.id.ly_video) as FrameLayout?
            if (videoLayout != null) {
                missingId = R.id.tv_excerpt
                val excerpt = ViewFinder.findChildViewById(view, R.id.tv_excerpt) as TextView?
                if (excerpt != null) {
                    missingId = R.id.tv_live
                    if ((ViewFinder.findChildViewById(view, R.id.tv_live) as TextView?) != null) {
                        missingId = R.id.tv_title
                        val title = ViewFinder.findChildViewById(view, R.id.tv_title) as TextView?
                        if (title != null) {
                            val root = view as ConstraintLayout
                            val binding = MultiLayoutBinding(root, videoLayout, excerpt, title)
                            return NodeViewHolder(this, binding)
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast requires a NodeViewHolder; title and excerpt come from the post together with
        // the carousel node's meta.
        val viewHolder = holder as NodeViewHolder
        val post = getItem(position)
        val meta = node.meta
        viewHolder.binding.apply {
            PostCardBinder.bindTitleAndExcerpt(menuList as TextView, blockTitle as TextView, post, meta)
            val layout = divider as FrameLayout
            // initViews receives the video frame before bind, and bind receives the adapter's
            // stored position and the focus flag from the holder's playback settings.
            viewHolder.initViews(layout)
            viewHolder.bind(
                post,
                0,
                this@VideoCarouselAdapter.position,
                viewHolder.videoListConfig.hasFocus,
                true,
                listener,
            )
            // The thumbnail ImageView is looked up inside the video frame, so iv_image must be a
            // descendant of that frame.
            val viewById =
                layout.findViewById<ImageView>(R.id.iv_image)
            PostCardBinder.loadImage(
                glide,
                post.thumbNailMedium,
                viewById
            )
        }

        // A click reports the carousel node's resolved component id together with the tapped post.
        viewHolder.itemView.setOnClickListener {
            listener.onSectionPostClicked(
                node.resolveCompId(), post
            )
        }
    }

    /**
     * Starts at 0 until the host calls setCurrentPosition.
     */
    private var position: Int = 0
    /**
     * Storing a position does not rebind any items; only holders bound afterwards read the new
     * value.
     */
    override fun setCurrentPosition(position: Int) {
        this.position = position
    }

    override fun currentPosition(): Int {
        return position
    }

    /**
     * Always 0, whatever positions have been set.
     */
    override fun previousPosition(): Int {
        return 0
    }

}
