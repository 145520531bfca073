package com.lansano.otpublishers.headless.databinding

import android.view.View
import androidx.viewbinding.ViewBindings
import com.lorlevex.news.R
import v8.a_2

/**
 * Merged view-binding holder of the eight-view post rows (root, engagement bar, divider, image,
 * texts): [a] is the root, b..h the views in the order each creator passes them, untyped because
 * each user casts them back (see [SevenViewBinding]).
 */
class EightViewBinding(
    @JvmField var a: Any?,
    @JvmField var b: Any?,
    @JvmField var c: Any?,
    @JvmField var d: Any?,
    @JvmField var e: Any?,
    @JvmField var f: Any?,
    @JvmField var g: Any?,
    @JvmField var h: Any?,
) : a_2 {
    companion object {
        /**
         * A related-article row of a main story (PostCardBinder.bindRelatedPost): a the
         * thumbnail, b the title, c the author name, d the divider, e the author title, f the
         * time, g the excerpt, h the label. Throws naming the first missing view.
         */
        @JvmStatic
        fun b(view: View): EightViewBinding {
            val ids = intArrayOf(R.id.iv_thumbnail, R.id.tv_title, R.id.tv_author_name, R.id.divider,
                R.id.tv_author_title, R.id.tv_time, R.id.tv_excerpt, R.id.tv_label)
            val views = ids.map { id ->
                ViewBindings.findChildViewById<View>(view, id)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }
            return EightViewBinding(views[0], views[1], views[2], views[3], views[4], views[5], views[6], views[7])
        }
    }
}
