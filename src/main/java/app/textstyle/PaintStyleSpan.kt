/*
 * Applies a PaintStyle to text as a character span. Fill style sets FILL; stroke style sets STROKE
 * with its width, miter, join and cap. A null paint is ignored.
 */
package app.textstyle

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import app.drawing.FillStyle
import app.drawing.PaintStyle
import app.drawing.StrokeStyle

class PaintStyleSpan(val style: PaintStyle) : CharacterStyle(), UpdateAppearance {

    override fun updateDrawState(paint: TextPaint?) {
        if (paint != null) {
            when (style) {
                FillStyle -> paint.style = Paint.Style.FILL
                is StrokeStyle -> {
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = style.width
                    paint.strokeMiter = style.miter
                    // Join and cap codes 0 to 2 map in order; any other code falls back to MITER
                    // or BUTT.
                    paint.strokeJoin = when (style.join) {
                        0 -> Paint.Join.MITER
                        1 -> Paint.Join.ROUND
                        2 -> Paint.Join.BEVEL
                        else -> Paint.Join.MITER
                    }
                    paint.strokeCap = when (style.cap) {
                        0 -> Paint.Cap.BUTT
                        1 -> Paint.Cap.ROUND
                        2 -> Paint.Cap.SQUARE
                        else -> Paint.Cap.BUTT
                    }
                    // Any path effect already on the paint is removed for stroked text.
                    paint.pathEffect = null
                }
            }
        }
    }
}
