/*
 * Toggles a post's text between a collapsed and an expanded look when clicked. The state lives in
 * the adapter's blockedUserIds set, keyed by the post's user id, so every post from the same user
 * shares one state. Each click flips the id's membership and then restyles the holder's views to
 * match.
 */
package app.home

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.lorlevex.news.server.json.golang.Post

internal class ExpandPostClickListener(private val adapter: ShortVideoAdapter,
                              private val post: Post,
                              private val holder: ShortVideoViewHolder,
                              private val density: Float
) : View.OnClickListener {


    override fun onClick(view: View?) {
        val blocked = adapter.blockedUserIds
        val userId = post.userId
        // True when the id was already in the set before this click, which means the text is now
        // collapsed.
        val isExpanded = blocked.contains(userId)


        if (!isExpanded) blocked.add(userId) else blocked.remove(userId)
        (holder.binding.e as TextView).apply {
            // Collapsing caps the text at two lines with a trailing ellipsis, while expanding
            // lifts the cap entirely.
            maxLines = if (isExpanded) 2 else Int.MAX_VALUE
            ellipsize = if (isExpanded) TextUtils.TruncateAt.END else null
        }
        (holder.binding.d as MaterialButton).visibility =
            if (isExpanded) View.GONE else View.VISIBLE
        ((holder.binding.e as TextView).layoutParams as ConstraintLayout.LayoutParams).apply {
            // With a density of 2.5, collapsing gives 16 * 2.5 = 40 px and expanding gives 8 * 2.5
            // = 20 px; assigning layoutParams back makes the view apply the new margin.
            bottomMargin = ((if (isExpanded) 16 else 8) * density).toInt()
            (holder.binding.e as TextView).layoutParams = this
        }

    }
}
