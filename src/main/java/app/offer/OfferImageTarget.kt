/*
 * Receives Glide bitmap loads and places each bitmap according to the kind chosen at construction.
 * The ImageView constructor takes kind 0 or 1, and those kinds hand the bitmap to
 * OfferAdapter.setImageBitmapWithRatio. The holder constructor fixes kind 2, which sizes the
 * banner image by the bitmap's own aspect ratio. On failure, the kind picks one of three private
 * handlers.
 */
package app.offer

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.home.BannerImageViewHolder

class OfferImageTarget : CustomTarget<Bitmap> {
    val kind: Int
    /**
     * This is either an ImageView or a BannerImageViewHolder, and onResourceReady casts it by
     * kind, so the kind must match the constructor used.
     */
    val target: Any

    private fun showPlaceholder(errorDrawable: Drawable?) {
    }

    private fun showFallback(errorDrawable: Drawable?) {
    }

    private fun clearImage(drawable: Drawable?) {
    }

    constructor(adapter: OfferAdapter, view: ImageView, kind: Int) : super() {
        this.kind = kind
        target = view
    }

    constructor(holder: BannerImageViewHolder) : super() {
        kind = 2
        target = holder
    }

    /**
     * This target is only used for bitmap loads.
     */
    override fun onResourceReady(result: Bitmap, transition: Transition<in Bitmap>?) {
        when (kind) {
            0, 1 -> OfferAdapter.setImageBitmapWithRatio(
                target as ImageView, result)
            else -> {
                val image = result
                val width = image.width
                val height = image.height
                val holder = target as BannerImageViewHolder
                val params = holder.bannerImage.layoutParams as ConstraintLayout.LayoutParams
                // A 1200x600 bitmap gives the ratio string "1200:600", so ConstraintLayout makes
                // the banner half as tall as it is wide.
                params.dimensionRatio = "$width:$height"
                val imageView: ImageView = holder.bannerImage
                // Assigning the params back requests a new layout, so the changed ratio takes
                // effect as the bitmap is set.
                imageView.layoutParams = params
                imageView.setImageBitmap(image)
            }
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        when (kind) {
            0 -> showPlaceholder(errorDrawable)
            1 -> showFallback(errorDrawable)
            else -> clearImage(errorDrawable)
        }
    }

    // The views keep the bitmap they were given; this target holds no reference to clear.
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
