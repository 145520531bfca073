/*
 * Wraps an item view that is already built and keeps a reference to its EdsComponentAdapter.
 */
package app.health

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder2(val adapter: EdsComponentAdapter, itemView: View) : RecyclerView.ViewHolder(itemView)
