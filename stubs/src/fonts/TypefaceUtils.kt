/* The consent SDK's link look (outside code, stand-in): the global link colour and underline. */
package fonts

import android.graphics.Color
import android.graphics.Paint
import android.widget.TextView
import app.coroutines.GlobalUiProperty

object TypefaceUtils {
    @JvmStatic
    fun applyTypeface(view: TextView, global: GlobalUiProperty?) {
        if (global == null) return
        if (!global.linkColor.isNullOrEmpty()) view.setTextColor(Color.parseColor(global.linkColor))
        if (global.shouldShowLinkUnderline) view.paintFlags = view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
