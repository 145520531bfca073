package app.images

import androidx.viewpager.widget.ViewPager
import app.article.ImageViewerHolder
import com.lorlevex.news.common.SimplePostModel

/**
 * The photo viewer's page listener (kind 1): the viewer's title shows the caption of the photo on
 * the page that is now selected.
 */
class ImageCallbacks(private val holder: ImageViewerHolder, private val kind: Int) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        val photo = holder.controller.pageItems?.getOrNull(position) as SimplePostModel?
        holder.title.text = photo?.featuredImageCaption ?: ""
    }
}
