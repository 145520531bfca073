/*
 * Lays out a list of post groups, each row showing a title, an optional read-more link, a divider
 * and a nested list of posts. onCreateViewHolder inflates the row and looks up its required child
 * views, failing fast when one is absent, then wraps them in a CategoryGroupHolder that owns the
 * nested adapter. onBindViewHolder reads the group at that position from posts, applies its meta
 * flags, and hands the resulting post list to that nested adapter.
 */
package app.home2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ArticleRowBinding
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.NodeWrapper
import listeners.PostActionListener
import notifications.NotificationClickHandler
import androidx.viewbinding.ViewBindings as ViewFinder

class CategoryGroupAdapter(
    val sectionType: String,
    val expanded: Boolean,
    val listener: PostActionListener
) : RecyclerView.Adapter<CategoryGroupHolder>() {

    /**
     * Read by getItemCount and onBindViewHolder; assigning it triggers no refresh here, so callers
     * must notify the adapter themselves.
     */
    var posts: List<NodeWrapper> = emptyList()

    override fun getItemCount(): Int = posts.size

    override fun onBindViewHolder(holder: CategoryGroupHolder, position: Int) {
        val wrapper = posts[position]
        val adapter = holder.owner
        val layout = holder.binding

        // A group with null or empty posts binds with an empty list, so a recycled holder drops its
        // earlier title and list.
        val items = wrapper.posts.orEmpty()

        val btn = layout.articleRowList as TextView
        val readMoreBtn = layout.btnLeft as EETDivider?
        val readMoreText = layout.viewAll as TextView

        btn.text = wrapper.title
        val wrapperMeta = wrapper.meta
        readMoreText.visibility = if (wrapperMeta?.showReadMore == true) View.VISIBLE else View.GONE

        val showExcerpt = wrapperMeta?.showExcerpt == true
        // Without showExcerpt each post is copied with its excerpt blanked, so the group's own
        // post objects stay untouched.
        val displayItems = if (showExcerpt) items else items.map { it.copy(excerpt = "") }

        // Every third row hides the divider: positions 2, 5 and 8 give (position + 1) % 3 == 0,
        // while 0, 1, 3 and 4 show it.
        if ((position + 1) % 3 == 0) {
            readMoreBtn?.visibility = View.GONE
        } else {
            readMoreBtn?.visibility = View.VISIBLE
        }

        holder.articleAdapter.apply {
            // Takes expanded from the adapter that built the holder, and is set before submitList
            // is called.
            featured = adapter.expanded   // update per item
            submitList(displayItems)
        }

        // A fresh listener on each bind carries the group now at this position, not one from an
        // earlier bind.
        readMoreText.setOnClickListener(NotificationClickHandler(23, wrapper, adapter))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryGroupHolder {
        val view = v_2.c(
            parent,
            "parent",
            R.layout.item_eds_component_category_article_group,
            parent,
            false
        )
        // Tracks the view being checked so the exception below names the first missing one;
        // read-more, article list and title are required, while the dividers and underline may be
        // null.
        var missingId = R.id.btn_read_more
        val readMore = ViewFinder.findChildViewById(view, R.id.btn_read_more) as TextView?
        if (readMore != null) {
            val sectionDivider = ViewFinder.findChildViewById(view, R.id.divider_section) as EETDivider?
            val rightDivider = ViewFinder.findChildViewById(view, R.id.right_divider) as EETDivider?
            missingId = R.id.rv_article_list
            val articleList = ViewFinder.findChildViewById(view, R.id.rv_article_list) as RecyclerView?
            if (articleList != null) {
                missingId = R.id.tv_category_title
                val categoryTitle = ViewFinder.findChildViewById(view, R.id.tv_category_title) as TextView?
                if (categoryTitle != null) {
                    val underline = ViewFinder.findChildViewById<View>(view, R.id.underline)
                    val binding = ArticleRowBinding(view as ConstraintLayout, readMore, rightDivider, articleList, categoryTitle, underline)
                    return CategoryGroupHolder(this, binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

}
