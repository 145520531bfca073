/*
 * Lays out a horizontal row of tall poster images, each sized from the screen width. The poster
 * size is computed once in init, and each holder reads it back through its adapter reference when
 * it is bound. The item count follows the images list.
 */
package app.home.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import util.Logger2
import kotlin.math.ceil

/**
 * Poster adapter: tall posters where only ~1.2 items are visible at a time.
 */
class PosterAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Drawable resource ids, one per row.
     */
    private val images = ArrayList<Int>()
    private val posterWidth: Int
    private val posterHeight: Int

    init {
        val horizontalPadding = Logger2.dpToPx(30f)
        val availableWidth = Logger2.getScreenWidth(context) - horizontalPadding
        val posterSpacing = Logger2.dpToPx(8f)
        val itemsVisible = 1.2f
        // ceil(1.2) is 2, so exactly one gap is subtracted before dividing.
        val totalSpacing = posterSpacing * (ceil(itemsVisible.toDouble()).toFloat() - 1)
        // Example: with a 1080 px screen, dpToPx(30f) giving 90 and dpToPx(8f) giving 24, the
        // width is (990 - 24) / 1.2 = 805 px.
        posterWidth = ((availableWidth - totalSpacing) / itemsVisible).toInt()
        // Height is 1.5 times the width, so a width of 805 gives 1207 after truncation.
        posterHeight = (posterWidth * 9f / 6).toInt()
    }

    override fun getItemCount(): Int = images.size

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): PosterViewHolder {
        val view = LayoutInflater.from(group.context)
            .inflate(R.layout.item_eds_documentary_horiz_poster, group, false)
        return PosterViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as PosterViewHolder
        val imageRes = images[position]
        val poster = holder.poster
        val lp = poster.layoutParams as ConstraintLayout.LayoutParams
        val adapter = holder.adapter
        // Replaces the size from the XML layout with the computed size on every bind.
        lp.width = adapter.posterWidth
        lp.height = adapter.posterHeight
        // Assigning layoutParams again makes the view request a new layout; changing the fields
        // alone would not.
        poster.layoutParams = lp
        poster.setImageResource(imageRes)
        holder.time.text = "1 Hr 25 Min"
    }
}
