/*
 * Sets up a view holder for a horizontal poster carousel: a fixed-size RecyclerView backed by
 * PosterAdapter, with items snapping to the centre. It also holds an indicator layout and a scroll
 * listener built with this holder.
 */
package app.home

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ScreenScrollListener
import app.display.dpToPx
import app.home.feed.CenterSnapHelper
import app.home.feed.PosterAdapter
import com.lorlevex.news.R

class PosterListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val spacing: Int = dpToPx(2f)
    val posterIds = listOf(R.drawable.image_welcome_lead, R.drawable.image_welcome_news, R.drawable.image_placeholder)
    val indicatorLayout: LinearLayout = itemView.findViewById(R.id.ly_indicator_layout)
    /**
     * Created per holder from the item view's context and attached to the RecyclerView in init.
     */
    val adapter = PosterAdapter(itemView.context)

    init {
        val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_poster_list)
            .apply {
                setHasFixedSize(true)
                // With no item animator, adapter changes apply at once instead of animating.
                itemAnimator = null
                adapter = this@PosterListHolder.adapter
                // Horizontal, non-reversed layout, so posters run left to right.
                layoutManager = LinearLayoutManager(
                    itemView.context,
                    LinearLayoutManager.HORIZONTAL,
                    false,
                )
                isFocusable = false
            }

        CenterSnapHelper(0).attachToRecyclerView(recyclerView)

        recyclerView.l(
            ScreenScrollListener(
                this,
                3,
            ),
        )
    }
}
