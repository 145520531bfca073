package app.home.feed

import android.view.View
import androidx.recyclerview.widget.m2_2
import com.google.android.material.imageview.ShapeableImageView
import com.lorlevex.news.R

/**
 * Keeps the adapter so binding can reach its glide and click handling.
 */
class HotTopicViewHolder(val adapter: HotTopicAdapter, itemView: View) : m2_2(itemView) {
    val image = itemView.findViewById<ShapeableImageView>(R.id.image)
}
