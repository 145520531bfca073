package analytics.identity

import android.content.res.Resources
import android.view.View
import android.widget.TextView
import app.ui.binding.MainArticleBinding
import com.lansano.otpublishers.headless.databinding.StoryItemBinding

/**
 * Case-insensitive substring match, so "In-Depth Report" and "an in-depth look" both count.
 */
internal fun TextView.isInDepth(): Boolean = this.text.toString().lowercase().contains("in-depth")
/**
 * An extension function on the [Int] class. Converts an integer value representing
 * density-independent pixels (dp) to pixels (px).
 *
 * @return the converted pixel value.
 */
internal fun Int.dp(): Int =
  (this * Resources.getSystem().displayMetrics.density).toInt()

internal fun MainArticleBinding.hideLabels() {
  if (mainLabel.isInDepth()) mainLabel.visibility = View.GONE

  (StoryItemBinding.bindStory(relatedArticle1).title as TextView)
    .takeIf { it.isInDepth() }
    ?.visibility = View.GONE

  (StoryItemBinding.bindStory(relatedArticle2).title as TextView)
    .takeIf { it.isInDepth() }
    ?.visibility = View.GONE
}

internal fun ByteArray.toHex(): String {
  val HEX = "0123456789ABCDEF"
  val result = StringBuilder(size * 2)
  for (byte in this) {
    // Convert to unsigned int
    val v = byte.toInt() and 0xFF
    // Two uppercase hex digits per byte, e.g. byte -1 gives 255, which gives "FF".
    result.append(HEX[v shr 4])
    result.append(HEX[v and 0x0F])
  }
  return result.toString()
}
