/*
 * Draws a rounded speech-bubble outline with a curved tail on its top edge. It unpacks the width
 * and height from one packed Long and builds a single path. It then paints that path three times:
 * a shadow-only pass with a platform Paint, a fill in the background color, and a stroke in the
 * border color. The tail's position comes from tailOffset, clamped so the tail stays between the
 * corner insets.
 */
package app.shorts.tooltip

import android.graphics.Paint

import d3.c_2
import p1.a0_2
import p1.d_2
import p1.m_2
import r1.g_2

/**
 * 上辺にシッポの付いた角丸ふきだしの影・塗り・枠線を描く DrawScope ハンドラ。
 */
class CardShadowDrawer(
    private val density: c_2,
    private val tailOffset: Int,
    private val viewModel: ShortsTooltipColors,
    private val borderWidth: Float,
    private val shadowRadius: Float,
    private val shadowOffsetY: Float,
) : (r1.d_2) -> Unit {
    override fun invoke(drawScope: r1.d_2) {
        // The packed Long holds the width as raw float bits in its upper 32 bits and the height in
        // its lower 32 bits.
        val w = java.lang.Float.intBitsToFloat((drawScope.c() shr 32).toInt())
        val h = java.lang.Float.intBitsToFloat((drawScope.c() and 0xFFFFFFFFL).toInt())
        val inset = density.d0(TooltipDimens.cornerRadius)
        val tailHalfWidth = density.d0(TooltipDimens.tailWidth)
        val tailHeight = density.d0(TooltipDimens.tailHeight)
        val left = inset
        // The body rectangle starts tailHeight below y=0, which leaves the band above it for the
        // tail.
        val top = tailHeight
        val right = w - inset
        val bottom = h - inset
        // シッポの左端は角丸の内側に収める。
        val clampedTailX = tailOffset.toFloat()
                .coerceIn(left, (right - tailHalfWidth).coerceAtLeast(left))
        val tx0 = clampedTailX
        val tx1 = tx0 + tailHalfWidth
        val midTx = (tx0 + tx1) / 2f
        // The tail spans the full tailHalfWidth, from tx0 to tx1. amp sets how far the control
        // points pull, so tailHalfWidth=20 gives amp=2.8.
        val amp = tailHalfWidth / 2f * 0.28f

        // シッポ付きの角丸カード輪郭
        val tailPath = m_2.a()
        tailPath.a.moveTo(left, top)
        tailPath.d(tx0, top)
        // Two cubic curves rise from the top edge to the apex at (midTx, 0) and come back down.
        tailPath.a.cubicTo(tx0 + amp, top, midTx - amp, 0f, midTx, 0f)
        tailPath.a.cubicTo(midTx + amp, 0f, tx1 - amp, top, tx1, top)
        tailPath.d(right, top)
        // Each corner is a quadTo whose control point is the box corner, which rounds it over the
        // inset distance.
        tailPath.a.quadTo(w, top, w, top + inset)
        tailPath.d(w, bottom)
        tailPath.a.quadTo(w, h, right, h)
        tailPath.d(left, h)
        tailPath.a.quadTo(0f, h, 0f, bottom)
        tailPath.d(0f, top + inset)
        tailPath.a.quadTo(0f, top, left, top)
        tailPath.a.close()

        run {
            drawScope.h0().W().let { tc ->
                val cc = d_2.a(tc)
                val pnt = a0_2.f().c as Paint
                pnt.isAntiAlias = true; pnt.style = Paint.Style.FILL
                val shadowColor = a0_2.v(viewModel.shadow)
                // 透明な塗りに setShadowLayer を付け、影だけを描く
                pnt.setShadowLayer(shadowRadius, 0f, shadowOffsetY, shadowColor)
                pnt.color = android.graphics.Color.TRANSPARENT
                // The shadow is drawn before the fill and the stroke, so both paint over it.
                cc.drawPath(tailPath.a, pnt)
                // Clearing the layer means this Paint instance no longer carries the shadow after
                // this pass.
                pnt.clearShadowLayer()
            }
            // 同じパスで塗りと枠線を重ねる
            r1.d_2.R(drawScope, tailPath, viewModel.background, null, 60)
            r1.d_2.R(drawScope, tailPath, viewModel.border, g_2(0, 0, borderWidth, 0f, 30), 52)
        }
    }
}
