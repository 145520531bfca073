package app.player

import android.view.View
import app.article.ImageViewerHolder
import app.article.PhotoFullViewHolder
import com.alexvasilkov.gestures.transition.tracker.FromTracker
import com.alexvasilkov.gestures.transition.tracker.IntoTracker
import com.lorlevex.news.R

/**
 * Finds the views of the photo viewer's transition; ids are the article list's positions of the
 * photo rows (the screen enters with the tapped row's position). Kind 17 is the list side: the
 * row's article_image (no view while the row is not laid out). Kind 16 is the pager side: the
 * photo in row id is page images.indexOf(id), once the pager has made it.
 */
class ViewLookup(private val holder: ImageViewerHolder, private val kind: Int) : FromTracker<Int>, IntoTracker<Int> {
    override fun getIdByPosition(position: Int): Int = if (kind == 17) position else holder.images[position] as Int

    override fun getPositionById(id: Int): Int = if (kind == 17) id else holder.images.indexOf(id)

    override fun getViewById(id: Int): View? = if (kind == 17) {
        holder.thumbnails.findViewHolderForLayoutPosition(id)?.itemView?.findViewById(R.id.article_image)
    } else {
        (holder.controller.instantiated.get(getPositionById(id)) as PhotoFullViewHolder?)?.image
    }
}
