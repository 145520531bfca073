/*
 * Inflates one full-screen photo page for a ViewPager and keeps its gesture image and progress
 * views.
 */
package app.article

import android.view.LayoutInflater
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.lorlevex.news.R

class PhotoFullViewHolder(parent: ViewPager) {
    /**
     * The view is not attached to the pager here, so the caller must add it.
     */
    @JvmField val rootView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.article_item_photo_full, parent, false)
    @JvmField val image = rootView.findViewById<com.alexvasilkov.gestures.views.GestureImageView>(R.id.photo_full_image)
    @JvmField val progress = rootView.findViewById<View>(R.id.photo_full_progress)
}
