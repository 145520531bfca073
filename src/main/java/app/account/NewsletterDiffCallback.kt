package app.account

import androidx.recyclerview.widget.DiffUtil

/**
 * The list id identifies an item; any other field change only rebinds it.
 */
class NewsletterDiffCallback : DiffUtil.ItemCallback<NewsletterItem>() {

    override fun areContentsTheSame(oldItem: NewsletterItem, newItem: NewsletterItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: NewsletterItem, newItem: NewsletterItem): Boolean {
        return oldItem.item.getListId() == newItem.item.getListId()
    }
}
