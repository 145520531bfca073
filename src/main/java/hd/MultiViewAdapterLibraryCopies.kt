/*
 * A list adapter with a single mode that builds and binds shorts grid rows. Creating a row
 * inflates item_epoch_tv_shorts_grid_item and wraps its play icon, thumbnail and title in an
 * IconTextBinding held by a BindingViewHolder. Binding a row reads a Post, loads its shorts image
 * through the DortaDexAdapter's Glide request, shows both icons, sets the title and attaches a
 * click action. Any mode other than 1 does nothing and yields null.
 */
package hd

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.Post
import androidx.viewbinding.ViewBindings as ViewLookup
import app.dortadex.DortaDexAdapter
import app.helpers.CommonUtils
import app.article.ItemClickAction
import app.dortadex.BindingViewHolder
import app.ui.binding.IconTextBinding

// Mode 1 of MultiViewAdapter (the shorts grid of another version): its constructor and its create
// and bind branches need app.dortadex.DortaDexAdapter (with glide and contentCallback),
// BindingViewHolder and ItemClickAction, which this app does not hold; no app code
// creates this mode. Kept outside the build for good (README).
private class MultiViewAdapterLibraryCopies : ListAdapter<Any, RecyclerView.ViewHolder> {
    /**
     * Chooses the branch in both otherVersion methods; the constructor always sets it to 1.
     */
    val mode: Int
    val listener: Any

    /**
     * The passed DortaDexAdapter supplies the diff callback and is kept as the listener.
     */
    constructor(tvAdapter: DortaDexAdapter) : super(DortaDexAdapter.contentCallback) {
        mode = 1
        listener = tvAdapter
    }

    /**
     * The holder is cast to BindingViewHolder and the item to Post, so a row of any other type
     * throws ClassCastException.
     */
    private fun otherVersion(mode: Int, holder: RecyclerView.ViewHolder, position: Int): Any? = when (mode) {
            1 -> {
                val bindingHolder = holder as BindingViewHolder
                val item = getItem(position) as Post

                // The Glide request comes from the DortaDexAdapter reached through the holder's
                // presenter, not from this adapter's listener.
                val tvAdapter = bindingHolder.presenter.listener as DortaDexAdapter
                val binding = bindingHolder.binding
                tvAdapter.glide
                    .load(item.shortsImage)
                    .placeholder(R.drawable.epoch_logo)
                    .into(binding.icon2)

                // Both icons are made visible on every bind, so a recycled holder never keeps a
                // hidden icon.
                binding.icon2.visibility = View.VISIBLE
                binding.icon1.visibility = View.VISIBLE
                binding.titleView.text = item.postTitle

                // Each bind sets a new listener carrying kind 6, the adapter and this row's Post,
                // replacing the listener a recycled root held before.
                binding.root.setOnClickListener(
                    ItemClickAction(6, tvAdapter, item)
                )
            }

            else -> null
        }

    /**
     * The three views are required: a missing id throws NullPointerException that names the
     * resource.
     */
    private fun otherVersion(mode: Int, parent: ViewGroup): Any? = when (mode) {
            1 -> {
                val binding = CommonUtils
                    .inflateView(
                        parent,
                        R.layout.item_epoch_tv_shorts_grid_item,
                        parent,
                        false
                    ).let { view ->
                        val icon1: ImageView = ViewLookup.findChildViewById(view, R.id.icon_play) as ImageView?
                            ?: throw NullPointerException(
                                "Missing required view with ID: ${
                                    view.resources.getResourceName(
                                        R.id.icon_play
                                    )
                                }"
                            )

                        val icon2: ImageView = ViewLookup.findChildViewById(view, R.id.iv_thumbnail) as ImageView?
                            ?: throw NullPointerException(
                                "Missing required view with ID: ${
                                    view.resources.getResourceName(
                                        R.id.iv_thumbnail
                                    )
                                }"
                            )

                        val titleView: TextView = ViewLookup.findChildViewById(view, R.id.tv_title) as TextView?
                            ?: throw NullPointerException(
                                "Missing required view with ID: ${
                                    view.resources.getResourceName(
                                        R.id.tv_title
                                    )
                                }"
                            )

                        // The inflated root must be a ConstraintLayout, or this cast throws
                        // ClassCastException.
                        IconTextBinding((view as ConstraintLayout), icon1, icon2, titleView)
                    }
                // The holder is given this adapter together with the binding.
                BindingViewHolder(this, binding)
            }

            else -> null
        }
}
