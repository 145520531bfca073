/*
 * Sets the spacing around offer list rows, chosen by kind. Kind 0 adds topOffset above
 * ReadMoreViewHolder rows other than adapter position 0. Every other kind zeroes the side insets,
 * puts topOffset above each row and adds the same space below only the last row.
 */
package app.offer

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OfferItemDecoration(val topOffset: Int, val kind: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (kind) {
            0 -> {
                val p: RecyclerView.ViewHolder? = parent.getChildViewHolder(view)
                // A holder without an adapter position yields -1, which is not 0, so a
                // ReadMoreViewHolder in that state still gets the top offset.
                val position = if(p == null) -1 else p.absoluteAdapterPosition
                val viewHolder = parent.getChildViewHolder(view)
                if (position != 0 && ReadMoreViewHolder::class.java
                        .isAssignableFrom(viewHolder::class.java)
                ) {
                    outRect.top = topOffset
                }
            }
            else -> {
                outRect.left = 0
                outRect.right = 0
                outRect.top = topOffset
                val offset: Int = outRect.top
                val p: RecyclerView.ViewHolder? = parent.getChildViewHolder(view)
                val position = if(p == null) -1 else p.absoluteAdapterPosition
                // The bottom offset equals topOffset only when position equals the last item;
                // every other item gets 0.
                outRect.bottom = if ((position == state.itemCount - 1)) offset else 0
            }
        }
    }


}
