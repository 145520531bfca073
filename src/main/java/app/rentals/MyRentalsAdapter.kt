/*
 * Shows a list of rental view items in a RecyclerView, using the shared RentalDiffCallback so that
 * submitList only redraws rows that changed. Each item's viewType picks the layout: 65 uses the
 * phone row, 89 the tablet row, and any other value the empty loading layout. The holders keep a
 * reference to this adapter so they can use its context, its Glide RequestManager and
 * postClickListener. The AdapterHost methods expose the stored layoutMode and rentalCount, which
 * callers set from outside.
 */
package app.rentals

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.player2.AdapterHost
import app.ui.binding.LoadingItemBinding
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.features.rentals.MyRentalsAdapter.ViewItem
import onboard.TitleViewHolder

class MyRentalsAdapter(
    val context: Context,
    val postClickListener: RentalsFragment,
    val glide: RequestManager
) : ListAdapter<ViewItem, RecyclerView.ViewHolder>(
    DIFF_CALLBACK
), AdapterHost {
    companion object {
        /**
         * One shared instance in the companion object, passed to the ListAdapter constructor.
         */
        val DIFF_CALLBACK = RentalDiffCallback()
    }

    // region private propertier
    var rentalCount: Int = 0
    /**
     * Written only by setCurrentPosition and read back by currentPosition.
     */
    private var layoutMode: Int = 0
    // endregion

    override fun setCurrentPosition(mode: Int) {
        this.layoutMode = mode
    }

    override fun currentPosition(): Int {
        return layoutMode
    }

    /**
     * Returns rentalCount, the field that callers assign, rather than any position the adapter
     * tracks.
     */
    override fun previousPosition(): Int {
        return rentalCount
    }
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    // View types: 65 is the row layout, 89 the tablet layout
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: ViewItem = getItem(position)
        // There is no else branch, so a holder made for any other view type, a TitleViewHolder, is
        // left unbound.
        when (item.viewType) {
            65 -> {
                // The cast only works because onCreateViewHolder built the holder for this same
                // viewType; a mismatch throws ClassCastException.
                val rentalHolder =
                    holder as RentalViewHolder
                rentalHolder.bind(item)
            }

            89 -> {
                val rentalVH =
                    holder as TabletRentalViewHolder
                rentalVH.bind(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            65 -> {
                val rental = inflater.inflate(R.layout.item_rental, parent, false)
                RentalViewHolder(this, rental)
            }

            89 -> {
                val rental =
                    inflater.inflate(R.layout.item_tablet_rental, parent, false)
                TabletRentalViewHolder(this, rental)
            }

            else -> {
                val view = inflater.inflate(R.layout.item_empty, parent, false)
                    ?: throw NullPointerException("rootView")
                // The cast requires the root of item_empty to be a FrameLayout, which
                // LoadingItemBinding wraps.
                val layout = view as FrameLayout
                val binding = LoadingItemBinding(layout)
                TitleViewHolder(binding.root)
            }
        }
    }
}
