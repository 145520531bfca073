/*
 * Hands the DownloadHelper back to the caller through a shared reference once preparation ends.
 */
package app.podcast

import androidx.media3.exoplayer.offline.DownloadHelper
import java.io.IOException
import kotlin.jvm.internal.Ref

class DownloadCallback(private val helperRef: Ref.ObjectRef<DownloadHelper?>) : DownloadHelper.Callback {
    override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) {
        helperRef.element = helper
    }

    /**
     * Errors also store the helper, so a non-null reference does not by itself mean preparation
     * succeeded.
     */
    override fun onPrepareError(helper: DownloadHelper, e: IOException) {
        helperRef.element = helper
    }

}
