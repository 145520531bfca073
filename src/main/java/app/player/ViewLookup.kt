package app.player

import android.view.View
import app.article.ImageViewerHolder
import com.alexvasilkov.gestures.transition.tracker.FromTracker
import com.lorlevex.news.R

/**
 * Where the photo viewer's transition starts (kind 17): photo n of the viewer is item images[n] of
 * the article list, whose row shows it in article_image. A row that is not laid out gives no view.
 */
class ViewLookup(private val holder: ImageViewerHolder, private val kind: Int) : FromTracker<Int> {
    override fun getPositionById(id: Int): Int = holder.images[id] as Int

    override fun getViewById(id: Int): View? =
        holder.thumbnails.findViewHolderForLayoutPosition(getPositionById(id))
            ?.itemView?.findViewById(R.id.article_image)
}
