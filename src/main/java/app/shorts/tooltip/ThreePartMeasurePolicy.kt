/*
 * Measures the body first within the width minus twice bubblePadding, then derives the total
 * height from the body's height. It then measures the header at exactly the full size and the
 * footer as an exact headerSize square, and passes them to PlacementLayout. Measurables must
 * arrive in the order header, body, footer; fewer than three throws IndexOutOfBoundsException.
 */
package app.shorts.tooltip

import d3.a_2
import d3.b_2
import d3.h_2
import g2.r0_2
import g2.s0_2
import g2.t0_2
import g2.u0_2

/**
 * ヘッダー・本文・フッターの3つを計測する MeasurePolicy。
 * 本文の高さからふきだし全体の高さを決める。
 */
internal class ThreePartMeasurePolicy(
    private val bubblePadding: Int,
    private val minBubbleBodyHeight: Int,
    private val textHeaderGap: Int,
    private val headerSize: Int,
    private val parkHeaderGap: Int
) : s0_2 {
    override fun h(scope: u0_2, measurables: List<r0_2>, constraints: Long): t0_2 {
        val w = a_2.h(constraints)
        val w2 = bubblePadding * 2
        val widthLimit = (w - w2).coerceAtLeast(0)
        val phm = measurables[0]; val pbm = measurables[1]; val pfm = measurables[2]
        val pb = pbm.M(b_2.a(0, widthLimit, 0, a_2.g(constraints)))
        // With padding 12 and a body 40 high this gives 64, but a minimum of 80 would raise it to
        // 80.
        val bodyH = maxOf(minBubbleBodyHeight, bubblePadding * 2 + pb.b)
        val totalH = textHeaderGap + bodyH
        if (w < 0 || totalH < 0) {
            h_2.a("width and height must be >= 0")
        }
        val ph = phm.M(b_2.g(w, w, totalH, totalH))
        if (headerSize < 0) {
            h_2.a("width and height must be >= 0")
        }
        val pf = pfm.M(b_2.g(headerSize, headerSize, headerSize, headerSize))
        // The argument order maps parkHeaderGap to bubblePadTop and headerSize to bubblePadB. The
        // footer's right edge therefore lands parkHeaderGap in from w, and its top at
        // textHeaderGap + parkHeaderGap.
        return u0_2.N(scope, w, totalH, PlacementLayout(ph, pb, bubblePadding, textHeaderGap, pf, w, parkHeaderGap, headerSize))
    }
}
