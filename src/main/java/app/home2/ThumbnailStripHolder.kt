/*
 * Shows a horizontal strip of posts with a row of dot indicators. setPosts rebuilds one dot per
 * post and selects the parent adapter's lastBindIndex, clamped to the list. selectIndicator marks
 * one dot active and writes the position back to that field, so the choice outlasts rebinding and
 * is shared by every holder of the same parent adapter.
 */
package app.home2

import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.feed.CenterSnapHelper
import app.ui.binding.ArticleRowBinding
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.Post

class ThumbnailStripHolder(
    val parentAdapter: EdsNodeAdapter,
    val binding: ArticleRowBinding,
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {

    var helper: VideoCarouselAdapter? = null

    init {
        (binding.articleRowList as RecyclerView).apply {
            // Configured once per holder in init, so binds do not add another snap helper or
            // scroll listener.
            setHasFixedSize(true)
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            isFocusable = false

            CenterSnapHelper(0).attachToRecyclerView(this)

            addOnScrollListener(androidx.recyclerview.widget.ScreenScrollListener(this@ThumbnailStripHolder, 5))
        }
    }

    fun setPosts(posts: List<Post>?) {
        val indicatorLayout = binding.btnRight as LinearLayout
        // Cleared first so a rebind does not append to the previous dots; null posts leave the row
        // empty.
        indicatorLayout.removeAllViews()
        if (posts == null) return

        for (post in posts) {
            val dot = AppCompatImageView(itemView.context).apply {
                // Each dot is 8dp square with 4dp on both sides, converted with display density:
                // at density 2.0 that is 16px with 8px margins.
                layoutParams = LinearLayout.LayoutParams(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, itemView.context.resources.displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, itemView.context.resources.displayMetrics).toInt()
                ).apply {
                    marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, itemView.context.resources.displayMetrics).toInt()
                    marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, itemView.context.resources.displayMetrics).toInt()
                }
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            indicatorLayout.addView(dot)
        }

        // sync indicator to the last used position for this adapter
        if (posts.isNotEmpty()) {
            // Clamping keeps the saved index on a dot: 7 with five posts gives 4, and -1 gives 0.
            val synced = parentAdapter.lastBindIndex.coerceIn(0, posts.size - 1)
            selectIndicator(synced)
        }
    }

    fun selectIndicator(position: Int) {
        // Stored before the loop even when out of range; then no dot matches and every dot turns
        // inactive, as with position 6 and five dots.
        parentAdapter.lastBindIndex = position
        val indicatorLayout = binding.btnRight as LinearLayout
        for (i in 0 until indicatorLayout.childCount) {
            val dot = indicatorLayout.getChildAt(i)
            if (i == position) {
                dot.setBackgroundResource(R.drawable.circle_indicator_active)
            } else {
                dot.setBackgroundResource(R.drawable.circle_indicator_inactive)
            }
        }
    }

}
