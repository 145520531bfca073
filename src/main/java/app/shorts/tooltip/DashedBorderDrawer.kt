/*
 * Fills a circle with `color` at the draw area's centre. It then draws two diagonal strokes in
 * borderColor to form a cross, sized from the circle's radius. Points are passed as Longs that
 * pack two float bit patterns.
 */
package app.shorts.tooltip

/**
 * 円を塗り、その上に × 印を描く Canvas ハンドラ。
 */
internal class DashedBorderDrawer(
    private val color: Long,
    private val borderColor: Long,
    private val strokeWidth: Float
) : (r1.d_2) -> Unit {
    override fun invoke(drawScope: r1.d_2) {
        val handleRadius = o1.e_2.b(drawScope.c()) / 2f
        val center = drawScope.n0()
        r1.d_2.X(drawScope, color, handleRadius, center, null, 120)
        // iconExtent is each stroke's half-length along each axis. A radius of 20 gives 0.6 × 11 =
        // 6.6, so the cross stays well inside the circle.
        val iconExtent = 0.6f * (handleRadius * 0.55f)
        // x goes into the upper 32 bits. y is masked so its sign bits can't spill into x, which is
        // the same layout unpacked just below.
        fun p(x: Float, y: Float): Long =
            (java.lang.Float.floatToRawIntBits(x).toLong() shl 32) or
                (java.lang.Float.floatToRawIntBits(y).toLong() and 0xFFFFFFFFL)
        val cx = java.lang.Float.intBitsToFloat((drawScope.n0() shr 32).toInt())
        val cy = java.lang.Float.intBitsToFloat((drawScope.n0() and 0xFFFFFFFFL).toInt())
        // 左上から右下への線
        r1.d_2.f(drawScope, borderColor,
            p(cx - iconExtent, cy - iconExtent), p(cx + iconExtent, cy + iconExtent), strokeWidth, null, 480)
        // 左下から右上への線
        r1.d_2.f(drawScope, borderColor,
            p(cx - iconExtent, cy + iconExtent), p(cx + iconExtent, cy - iconExtent), strokeWidth, null, 480)
    }
}
