/*
 * Rows are matched by their newsletter's listId and redrawn when the whole state differs under
 * equals, such as after a status change.
 */
package app.account

import androidx.recyclerview.widget.DiffUtil

class NewsletterDiffCallback : DiffUtil.ItemCallback<NewsletterItemState>() {

    override fun areContentsTheSame(oldItem: NewsletterItemState, newItem: NewsletterItemState): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: NewsletterItemState, newItem: NewsletterItemState): Boolean {
        return oldItem.item.listId == newItem.item.listId
    }
}
