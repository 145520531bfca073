/*
 * Holds the owning adapter and the action row's two text views, each found once by ID when the
 * holder is built.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R

class ActionViewHolder(val adapter: HomeNewsAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val actionText: TextView = itemView.findViewById(R.id.action_text)
    val actionView: TextView = itemView.findViewById(R.id.action)
}
