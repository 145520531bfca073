/*
 * Fills one rental row from a ViewItem: the thumbnail loads through the adapter's Glide with
 * launch_screen as the placeholder, the title has its HTML stripped, and the expiry views change
 * with the transaction type and whether the rental is active. TabletRentalViewHolder uses the same
 * views and the same binding.
 */
package app.rentals

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.HtmlUtils
import format.DateFormatter
import com.lorlevex.news.R
import com.lorlevex.news.features.rentals.MyRentalsAdapter.ViewItem

open class RentalViewHolder(val adapter: MyRentalsAdapter,
                       view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The views are found once for each holder, and recycled rows reuse them.
     */
    val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
    val title: TextView = itemView.findViewById(R.id.title)
    val expiredTime: TextView = itemView.findViewById(R.id.expiredTime)
    val expiredLabel: TextView = itemView.findViewById(R.id.expiredLabel)

    fun bind(viewItem: ViewItem) {
        val item = viewItem.item
        val rental = item.rentalData
        adapter.glide.load(rental.imgUrl)
            .placeholder(R.drawable.launch_screen)
            .into(thumbnail)
        title.text = HtmlUtils.fromHtml(rental.title).toString()
        // Purchases hide both expiry views; a rental that is active shows its formatted expiry
        // date, and one that is not active shows only the expired label.
        if (rental.transactionType == "purchase") {
            // is purchase
            expiredTime.visibility = View.GONE
            expiredLabel.visibility = View.GONE
        } else {
            if (rental.isActive()) {
                expiredLabel.visibility = View.GONE
                expiredTime.visibility = View.VISIBLE
                expiredTime.text = adapter.context.getString(R.string.expires_on, DateFormatter.formatDate(rental.expiredTime))
            } else {
                expiredLabel.visibility = View.VISIBLE
                expiredTime.visibility = View.GONE
            }
        }
        // A new listener is set on every bind, so a recycled row always acts on the rental it now
        // shows.
        itemView.setOnClickListener(RentalClickListener(rental, adapter))
    }
}

/** The rental row of the tablet grid: the same views and binding as the phone row. */
class TabletRentalViewHolder(adapter: MyRentalsAdapter, view: View) : RentalViewHolder(adapter, view)
