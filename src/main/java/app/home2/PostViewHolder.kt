/*
 * Binds one post into either the left or right half of a two-column detail row. It picks that
 * side's views, then fills the label, title, image and author and sets click handling through
 * PostCardBinder and helpers.
 */
package app.home2

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.SharedHelpers
import app.dispatch2.HtmlUtils
import app.ui.binding.DetailScreenBinding
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import app.util2.setTitleColor

// ── Post item ──────────────────────────────────────────────────────

class PostViewHolder(
    val adapter: EdsNodeAdapter,
    val binding: DetailScreenBinding,
) : RecyclerView.ViewHolder(binding.root) {
    fun bindPost(
        post: Post,
        isLeft: Boolean,
        wrapper: NodeWrapper,
    ) {
        // SharedHelpers groups one side's six views in order: label, heading, image, author name,
        // author title and the clickable placeholder.
        val commonBinding =
            if (isLeft) {
                SharedHelpers(
                    binding.tvLabelLeft as TextView,
                    binding.tvHeadingLeft,
                    binding.ivImageTopLeft as ImageView,
                    binding.tvAuthorNameLeft,
                    binding.tvAuthorTitleLeft,
                    binding.placeholderLeft,
                )
            } else {
                SharedHelpers(
                    binding.tvLabelRight as TextView,
                    binding.tvHeadingRight as TextView,
                    binding.ivImageTopRight as ImageView,
                    binding.tvAuthorNameRight,
                    binding.tvAuthorTitleRight,
                    binding.placeholderRight,
                )
            }

        // No story time view is passed for these cards.
        PostCardBinder.bindPostLabel(commonBinding.primary, null, post)
        // The title may contain HTML, so it is parsed and shown as plain text.
        commonBinding.secondary.text = HtmlUtils.parseHtml(post.postTitle).toString()
        PostCardBinder.loadImage(adapter.glide, post.thumbNailMedium, commonBinding.tertiary)
        // An empty author list binds null.
        PostCardBinder.bindAuthor(
            commonBinding.quaternary,
            commonBinding.quinary,
            post.authors.firstOrNull(),
            null,
        )
        val textView = commonBinding.senary
        textView.setOnClickListener(ItemClickListener2(adapter, post, wrapper, 1))
        // Title color follows the post's myRead count, with 0 when bookmark counts are absent.
        commonBinding.secondary.setTitleColor(post.postCountBookmarks?.myRead ?: 0)
    }
}
