/*
 * Draws a single straight divider line, horizontal or vertical, as solid, dashed or dotted. XML
 * attributes are read once at construction into the public properties, whose setters rebuild the
 * paint through updatePathEffect and then redraw or re-measure. The dash pattern comes from a
 * table keyed by the stroke thickness rounded to whole dp; onMeasure sizes the view to that
 * thickness across the line, and onDraw strokes through the center of whatever space the view
 * gets.
 */
package com.lorlevex.news.eds

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lorlevex.news.R
import androidx.core.content.ContextCompat
import divider.DividerOrientation
import divider.DividerType
import kotlin.math.roundToInt

class EETDivider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs, 0) {

    /**
     * Shared by every draw; its color, width and path effect are set only in updatePathEffect.
     * Round caps extend each dash past its ends by half the stroke width, so dots look larger and
     * gaps smaller than the interval values.
     */
    val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        // Dash properties are set in updatePathEffect
    }

    var dividerType: DividerType = DividerType.SOLID
        set(value) {
            field = value
            updatePathEffect()
            invalidate()
        }

    /**
     * Only re-measures, because onMeasure swaps which side takes the stroke thickness.
     */
    var orientation: DividerOrientation = DividerOrientation.HORIZONTAL
        set(value) {
            field = value
            requestLayout()
        }


    /**
     * In pixels. Setting it re-picks the dash table row, since the row is chosen from this value.
     */
    var strokeWidth: Float = 1f
        set(value) {
            field = value
            updatePathEffect()
            requestLayout()
        }

    var dividerColor: Int = ContextCompat.getColor(context, R.color.borders_and_dividers_primary_within_section)
        set(value) {
            field = value
            updatePathEffect()
            invalidate()
        }

    /**
     * Runs after paint and the property defaults are initialized. Each assignment below goes
     * through its setter, so updatePathEffect already runs several times here, and this block must
     * stay below those declarations.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.EETDivider, 0, 0)
        // Attribute indexes within the EETDivider styleable
        dividerType = DividerType.byValue[a.getInt(3, 0)]
        orientation = DividerOrientation.byValue[a.getInt(1, 0)]
        // Defaults to 1 dp in pixels, for example 3 px on a density 3.0 screen.
        strokeWidth = a.getDimension(2, 1f * resources.displayMetrics.density)
        dividerColor = a.getColor(0, dividerColor)
        a.recycle()
        updatePathEffect()
    }

    /**
     * Converts the pixel stroke width back to dp and rounds it to pick interval lengths, then
     * scales those dp values back to pixels. For example, strokeWidth 6 px at density 3.0 gives 2
     * dp, so DASHED uses 4 dp on and 4 dp off, which is DashPathEffect(12, 12). Both vals must be
     * assigned on every branch, so a new DividerType needs a case in each thickness block.
     */
    fun updatePathEffect() {
        paint.color = dividerColor
        paint.strokeWidth = strokeWidth

        val thicknessDP = (strokeWidth / resources.displayMetrics.density).roundToInt()
        val lineWidth: Float
        val spacing: Float

        when (thicknessDP) {
            1 -> {
                when(dividerType){
                    DividerType.SOLID -> {
                        lineWidth = 0f
                        spacing = 0f
                    }
                    DividerType.DASHED -> {
                        lineWidth = 2f * resources.displayMetrics.density
                        spacing = 4f * resources.displayMetrics.density
                    }
                    DividerType.DOTTED -> {
                        lineWidth = 1f * resources.displayMetrics.density
                        spacing = 2f * resources.displayMetrics.density
                    }
                }
            }
            2 -> {
                when(dividerType){
                    DividerType.SOLID -> {
                        lineWidth = 0f
                        spacing = 0f
                    }
                    DividerType.DASHED -> {
                        lineWidth = 4f * resources.displayMetrics.density
                        spacing = 4f * resources.displayMetrics.density
                    }
                    DividerType.DOTTED -> {
                        lineWidth = 1.5f * resources.displayMetrics.density
                        spacing = 4f * resources.displayMetrics.density
                    }
                }
            }
            3 -> {
                when(dividerType) {
                    DividerType.SOLID -> {
                        lineWidth = 0f
                        spacing = 0f
                    }
                    DividerType.DASHED -> {
                        lineWidth = 6f * resources.displayMetrics.density
                        spacing = 5.5f * resources.displayMetrics.density
                    }
                    DividerType.DOTTED -> {
                        lineWidth = 1.5f * resources.displayMetrics.density
                        spacing = 5f * resources.displayMetrics.density
                    }
                }
            }
            4 -> {
                when(dividerType) {
                    DividerType.SOLID -> {
                        lineWidth = 0f
                        spacing = 0f
                    }
                    DividerType.DASHED -> {
                        lineWidth = 8.5f * resources.displayMetrics.density
                        spacing = 8f * resources.displayMetrics.density
                    }
                    DividerType.DOTTED -> {
                        lineWidth = 1.5f * resources.displayMetrics.density
                        spacing = 7f * resources.displayMetrics.density
                    }
                }
            }
            5 -> {
                when(dividerType) {
                    DividerType.SOLID -> {
                        lineWidth = 0f
                        spacing = 0f
                    }
                    DividerType.DASHED -> {
                        lineWidth = 10.5f * resources.displayMetrics.density
                        spacing = 10.5f * resources.displayMetrics.density
                    }
                    DividerType.DOTTED -> {
                        lineWidth = 1.5f * resources.displayMetrics.density
                        spacing = 9f * resources.displayMetrics.density
                    }
                }
            }
            else -> {
                lineWidth = 0f
                spacing = 0f
            }
        }

        // SOLID clears any effect left from an earlier type; the zero lengths set for it above are
        // not used.
        paint.pathEffect = when (dividerType) {
            DividerType.SOLID -> null
            DividerType.DASHED, DividerType.DOTTED -> DashPathEffect(floatArrayOf(lineWidth, spacing), 0f)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw the line at the center of its allocated space
        when (orientation) {
            DividerOrientation.HORIZONTAL -> {
                // A stroke is centered on its path, so a stroke as thick as the view height fills
                // the view exactly.
                val yCenter = height / 2f // Center vertically
                canvas.drawLine(0f, yCenter, width.toFloat(), yCenter, paint)
            }
            DividerOrientation.VERTICAL -> {
                val xCenter = width / 2f // Center horizontally
                canvas.drawLine(xCenter, 0f, xCenter, height.toFloat(), paint)
            }
        }
    }

    /**
     * Asks for 1 px along the line and the truncated stroke width across it. resolveSize keeps an
     * exact or match_parent size and caps the requested size by any at-most limit. For example, a
     * horizontal divider with strokeWidth 2.7 px and wrap_content height measures 2 px high.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultHeight: Int
        val defaultWidth: Int

        if (orientation == DividerOrientation.VERTICAL) {
            defaultHeight = 1
            defaultWidth = strokeWidth.toInt()
        }else {
            defaultWidth = 1
            defaultHeight = strokeWidth.toInt()
        }
        setMeasuredDimension(
            View.resolveSize(defaultWidth, widthMeasureSpec),
            View.resolveSize(defaultHeight, heightMeasureSpec)
        )
    }
}
