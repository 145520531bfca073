/*
 * Places three measured children in one layout pass at offsets supplied by the caller. Only the
 * footer's x position is computed here.
 */
package app.shorts.tooltip

import g2.b1_2
import g2.c1_2

/** ヘッダー・本文・フッターの3つの Placeable を配置する layout ラムダ。 */
internal class PlacementLayout(
    private val phs: c1_2,
    private val pbs: c1_2,
    private val pbLeft: Int,
    private val pbTop: Int,
    private val pfs: c1_2,
    private val w: Int,
    private val bubblePadTop: Int,
    private val bubblePadB: Int
) : (b1_2) -> Unit {
    override fun invoke(scope: b1_2) {
        b1_2.i(scope, phs, 0, 0)
        // 本文は上に詰めて左位置へ。
        b1_2.i(scope, pbs, pbLeft, pbTop)
        // Footer x is w minus both padding arguments, floored at 0 so a narrow layout can't push
        // it left of the origin. Its y sits bubblePadTop below the body's top.
        b1_2.i(scope, pfs, (w - bubblePadTop - bubblePadB).coerceAtLeast(0), pbTop + bubblePadTop)
    }
}
