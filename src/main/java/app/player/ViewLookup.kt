package app.player

import android.view.View
import app.article.ImageViewerHolder
import app.article.PhotoFullViewHolder
import com.alexvasilkov.gestures.transition.tracker.FromTracker
import com.alexvasilkov.gestures.transition.tracker.IntoTracker
import com.lorlevex.news.R

/**
 * Finds the views of the photo viewer's transition; ids are the viewer's photo positions. Kind 17
 * is the article list side: photo n is item images[n] of the list, shown in that row's
 * article_image (no view while the row is not laid out). Kind 16 is the pager side: page n, once
 * the pager has made it.
 */
class ViewLookup(private val holder: ImageViewerHolder, private val kind: Int) : FromTracker<Int>, IntoTracker<Int> {
    override fun getIdByPosition(position: Int): Int = position

    override fun getPositionById(id: Int): Int = if (kind == 17) holder.images[id] as Int else id

    override fun getViewById(id: Int): View? = if (kind == 17) {
        holder.thumbnails.findViewHolderForLayoutPosition(getPositionById(id))
            ?.itemView?.findViewById(R.id.article_image)
    } else {
        (holder.controller.instantiated.get(id) as PhotoFullViewHolder?)?.image
    }
}
