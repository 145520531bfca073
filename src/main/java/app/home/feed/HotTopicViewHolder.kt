/*
 * Holds the tile's image view and the adapter that created it, so binding can reach that adapter's
 * RequestManager.
 */
package app.home.feed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.lorlevex.news.R

class HotTopicViewHolder(val adapter: HotTopicAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image = itemView.findViewById<ShapeableImageView>(R.id.image)
}
