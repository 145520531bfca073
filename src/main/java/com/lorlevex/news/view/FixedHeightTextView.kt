package com.lorlevex.news.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A title view that always takes the height of its maxLines lines, however short its text, so
 * the rows of a list that show titles of different lengths line up.
 */
class FixedHeightTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val lines = maxLines
        // Without a line limit there is no fixed height to keep.
        if (lines <= 0 || lines == Int.MAX_VALUE) return
        val height = lineHeight * lines + compoundPaddingTop + compoundPaddingBottom
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec))
    }
}
