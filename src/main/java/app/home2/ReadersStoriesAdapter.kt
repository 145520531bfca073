/*
 * Shows posts as rows with label, time, author name, title, divider and engagement bar.
 * onCreateViewHolder inflates the row and collects its children into a SevenViewBinding inside an
 * ArticleRowViewHolder, throwing when a required child is absent. onBindViewHolder fills the row
 * from the post and the adapter's node, hides the divider on the last row (position 4 of 5), and
 * uses showEngagement and showLabel to decide whether the engagement bar and in-depth labels show.
 */
package app.home2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.category.TaggedDispatcher
import app.dispatch2.HtmlUtils
import engagement.EngagementBarBinding
import androidx.viewbinding.ViewBindings as ViewFinder
import analytics.identity.isInDepth
import com.lansano.otpublishers.headless.databinding.SevenViewBinding
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import listeners.PostActionListener

/**
 * Item identity and content comparison come from DiffCallback.postCallback.
 */
class ReadersStoriesAdapter(val node: NodeWrapper, val listener: PostActionListener, val showEngagement: Boolean, val showLabel: Boolean) : ListAdapter<Post, RecyclerView.ViewHolder>(DiffCallback.postCallback as androidx.recyclerview.widget.DiffUtil.ItemCallback<Post>) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false, since RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_eds_home_readers_stories_carousel_item, parent, false)
        // missingId moves forward before each required lookup, so the message names the first
        // absent view; with divider and engagement bar found but no label view, it names
        // tv_story_label.
        var missingId = R.id.divider
        val divider = ViewFinder.findChildViewById(view, R.id.divider) as EETDivider?
        if (divider != null) {
            missingId = R.id.engagement_bar
            val engagementView: View? = ViewFinder.findChildViewById(view, R.id.engagement_bar)
            if (engagementView != null) {
                val engagementBinding = EngagementBarBinding.bind(engagementView)
                // The author name lookup is optional: a null result goes into the binding without
                // failing.
                val authorBarrier = ViewFinder.findChildViewById(view, R.id.label_author_barrier) as Barrier?
                val tvStoryAuthorName = ViewFinder.findChildViewById(view, R.id.tv_story_author_name_1) as TextView?
                missingId = R.id.tv_story_label
                val tvLabel = ViewFinder.findChildViewById(view, R.id.tv_story_label) as TextView?
                if (tvLabel != null) {
                    missingId = R.id.tv_story_time
                    val tvTime = ViewFinder.findChildViewById(view, R.id.tv_story_time) as TextView?
                    if (tvTime != null) {
                        missingId = R.id.tv_story_title
                        val tvTitle = ViewFinder.findChildViewById(view, R.id.tv_story_title) as TextView?
                        if (tvTitle != null) {
                            // The root must be a ConstraintLayout, or the cast throws.
                            val binding = SevenViewBinding(view as ConstraintLayout, divider, engagementBinding, tvTime, tvStoryAuthorName, tvLabel, tvTitle)
                            return ArticleRowViewHolder(this, binding)
                        }
                    }
                }
            }
        }
        // getResourceName turns the id into its full resource name for the message.
        val missingName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $missingName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ArticleRowViewHolder
        val binding = vh.binding
        val item = getItem(position)
        val postNode = node
        val index = position
        // Only position 0 gets a 20 px start margin. Other positions restore the layout's own
        // margin, remembered on each view the first time it is bound.
        val labelLp = (binding.f as TextView).layoutParams as ViewGroup.MarginLayoutParams
        val titleLp = (binding.g as TextView).layoutParams as ViewGroup.MarginLayoutParams
        // Each tag is keyed by the view's own id and written only on first bind, so it keeps the
        // layout's margin after position 0 overwrote it. Example: layout margin 16 gives 20 at
        // position 0, and back to 16 when the holder is reused at position 3.
        if ((binding.f as TextView).getTag(R.id.tv_story_label) == null) (binding.f as TextView).setTag(R.id.tv_story_label, labelLp.marginStart)
        if ((binding.g as TextView).getTag(R.id.tv_story_title) == null) (binding.g as TextView).setTag(R.id.tv_story_title, titleLp.marginStart)
        if (index == 0) {
            // indent the first item's label and title
            val layoutParams = (binding.f as TextView).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = 20
            (binding.f as TextView).layoutParams = layoutParams
            val titleParams = (binding.g as TextView).layoutParams as ViewGroup.MarginLayoutParams
            titleParams.marginStart = 20
            (binding.g as TextView).layoutParams = titleParams
        } else {
            // The Int cast relies on the tag written above on this or an earlier bind.
            labelLp.marginStart = (binding.f as TextView).getTag(R.id.tv_story_label) as Int
            (binding.f as TextView).layoutParams = labelLp
            titleLp.marginStart = (binding.g as TextView).getTag(R.id.tv_story_title) as Int
            (binding.g as TextView).layoutParams = titleLp
        }
        val label = binding.f as TextView
        val engagementRoot = (binding.c as EngagementBarBinding).root
        PostCardBinder.bindPostLabel(label, binding.d as TextView, item)
        // With showLabel set, a label that isInDepth reports is hidden after bindPostLabel has
        // filled it.
        if (vh.adapter.showLabel) {
            if (label.isInDepth()) {
                label.visibility = View.GONE
            }
        }
        (binding.b as EETDivider).visibility = if (position == vh.adapter.itemCount - 1) View.GONE else View.VISIBLE
        (binding.g as TextView).text = HtmlUtils.fromHtml(item.postTitle)
        // The first author, or null for an empty list, is bound with the node's meta.
        PostCardBinder.bindAuthor(binding.e as TextView, null, item.authors.firstOrNull(), postNode.meta)
        // A fresh EngagementBarBinding is made over the existing root on every bind, and
        // TaggedDispatcher binds the post to it with the node's comp id.
        val engagementBinding = EngagementBarBinding.bind(engagementRoot)
        TaggedDispatcher(engagementBinding).bindPost(item, vh.adapter.listener, postNode.resolveCompId())
        // The bar is bound before this, so showEngagement only changes visibility.
        engagementRoot.visibility = if (vh.adapter.showEngagement) View.VISIBLE else View.GONE
        // The listener is replaced on each bind and captures this bind's item, so a recycled row
        // reports its current post.
        vh.itemView.setOnClickListener {
            vh.adapter.listener.onSectionPostClicked(postNode.resolveCompId(), item)
        }
    }
}
