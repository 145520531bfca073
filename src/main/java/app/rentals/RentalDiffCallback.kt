package app.rentals

import androidx.recyclerview.widget.DiffUtil
import com.lorlevex.news.features.rentals.MyRentalsAdapter.ViewItem

/**
 * Two rows match only when both the view type and the rental itemId are equal.
 */
class RentalDiffCallback : DiffUtil.ItemCallback<ViewItem>() {
    // Compares the whole view items
    override fun areContentsTheSame(oldItem: ViewItem, newItem: ViewItem): Boolean {
        return oldItem == newItem
    }

    // Compares view type and rental item id
    override fun areItemsTheSame(oldItem: ViewItem, newItem: ViewItem): Boolean {
        // The same rental shown with a different view type makes this return false.
        return oldItem.viewType == newItem.viewType && oldItem.item.rentalData.itemId == newItem.item.rentalData.itemId
    }
}
