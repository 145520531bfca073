package castimage

import android.graphics.Bitmap

/** Receives a fetched cast image, or null when there is none. */
interface BitmapCallback {
    fun zza(bitmap: Bitmap?)
}
