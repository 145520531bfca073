/*
 * Holds a photo block row built on a SevenViewBinding. The caller assigns post, and a tap reports
 * it with the adapter's section type through the adapter's action listener, cast to
 * PostActionListener.
 */
package app.home2

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.home.feed.HomeSectionAdapter
import androidx.constraintlayout.widget.ConstraintSet as ConstraintSetBuilder
import com.lansano.otpublishers.headless.databinding.SevenViewBinding
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.Post
import listeners.PostActionListener

class PhotoBlockHolder(
        val listener: HomeSectionAdapter,
        val binding: SevenViewBinding
) : RecyclerView.ViewHolder(binding.a as ConstraintLayout) {

    var post: Post? = null

    /**
     * A ConstraintSet copied from a freshly inflated photo block layout, built once per holder.
     */
    val photoBlockBinder = ConstraintSetBuilder().apply {
        clone(
                LayoutInflater.from(itemView.context).inflate(R.layout.item_eds_photo_block, null)
                        as ConstraintLayout
        )
    }

    /**
     * The listener is set once and reads post at tap time, so rebinding only needs to update post.
     */
    init {
        // The post cast throws if post is still null when tapped, so post must be set
        // before binding completes.
        itemView.setOnClickListener{ v->
            (listener.actionClickListener as PostActionListener).onSectionPostClicked(listener.sectionType, post as Post)
        }
    }
}
