/*
 * Stand-in for the SimpleTooltip library (its builder and its tooltip window), which no registry
 * here serves. Own code, called members only: the builder collects the settings that the article
 * screen passes, and build() makes a DismissiblePopup, a PopupWindow showing the content view
 * next to the anchor view on the side that gravity names.
 */
package ql

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

class TooltipBuilder(val context: Context) {
    var anchorView: View? = null
    var gravity: Int = Gravity.BOTTOM
    var contentView: View? = null
    var textViewId: Int = 0
    var text: CharSequence? = null
    var dismissOnInsideTouch: Boolean = true
    var dismissOnOutsideTouch: Boolean = true
    var animated: Boolean = false
    var showArrow: Boolean = true
    var arrowColor: Int = Color.BLACK
    var backgroundColor: Int = Color.TRANSPARENT
    var transparentOverlay: Boolean = true
    var margin: Float = 0f

    fun anchorView(view: View?) = apply { anchorView = view }
    fun gravity(value: Int) = apply { gravity = value }
    fun contentView(view: View?) = apply { contentView = view }
    fun textId(id: Int) = apply { textViewId = id }
    fun text(value: CharSequence?) = apply { text = value }
    fun showArrow(value: Boolean) = apply { showArrow = value }
    fun animated(value: Boolean) = apply { animated = value }
    fun backgroundColor(color: Int) = apply { backgroundColor = color }
    fun transparentOverlay(value: Boolean) = apply { transparentOverlay = value }
    fun margin(value: Float) = apply { margin = value }

    /**
     * build() reads none of showArrow, animated, transparentOverlay or arrowColor, so the popup it
     * makes has no arrow, no animation and no overlay, unlike SimpleTooltip, which draws these
     * from the same builder settings.
     */
    fun build(): DismissiblePopup {
        // A missing anchor throws IllegalStateException here, where SimpleTooltip's builder throws
        // IllegalArgumentException.
        val anchor = checkNotNull(anchorView) { "a tooltip needs an anchor view" }
        val content = contentView ?: TextView(context)
        val textView = if (textViewId != 0) content.findViewById<TextView>(textViewId) else content as? TextView
        if (text != null) textView?.text = text
        if (backgroundColor != Color.TRANSPARENT) content.setBackgroundColor(backgroundColor)
        return DismissiblePopup(anchor, content, gravity, margin.toInt(), dismissOnInsideTouch, dismissOnOutsideTouch)
    }
}

/** The tooltip window: shows [contentView] beside [anchor] until dismissed. */
class DismissiblePopup(
    val anchor: View,
    val contentView: View,
    private val gravity: Int,
    private val margin: Int,
    dismissOnInsideTouch: Boolean,
    dismissOnOutsideTouch: Boolean,
) {
    private val window = PopupWindow(
        contentView,
        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
    )

    init {
        window.isOutsideTouchable = dismissOnOutsideTouch
        window.isFocusable = false
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (dismissOnInsideTouch) contentView.setOnClickListener { dismiss() }
    }

    fun isShowing(): Boolean = window.isShowing

    fun show() {
        if (window.isShowing || anchor.windowToken == null) return
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val width = contentView.measuredWidth
        val height = contentView.measuredHeight
        val xOff = (anchor.width - width) / 2
        when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            // Above the anchor: showAsDropDown places below, so move up by both heights.
            Gravity.TOP -> window.showAsDropDown(anchor, xOff, -(anchor.height + height + margin))
            else -> when (gravity) {
                Gravity.START, Gravity.LEFT -> window.showAsDropDown(anchor, -(width + margin), -(anchor.height + height) / 2)
                Gravity.END, Gravity.RIGHT -> window.showAsDropDown(anchor, anchor.width + margin, -(anchor.height + height) / 2)
                else -> window.showAsDropDown(anchor, xOff, margin)
            }
        }
    }

    fun dismiss() {
        if (window.isShowing) window.dismiss()
    }
}
