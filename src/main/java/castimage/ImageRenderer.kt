package castimage

import android.graphics.Bitmap

/** Shows a cast image once it is ready. */
interface ImageRenderer {
    fun onBitmapReady(bitmap: Bitmap?, flags: Int)
}
