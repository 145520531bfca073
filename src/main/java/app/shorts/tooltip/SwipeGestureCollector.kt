/*
 * Follows one pointer from its down event and sums the movement deltas until the first change is
 * missing or its d flag is false. At most one callback fires. Once either total passes touchSlop,
 * mostly leftward movement beyond dirThreshold calls onSwipeLeft and mostly vertical movement
 * calls onSwipeRight. If nothing fired before the loop ends, the down event's coordinates are
 * tested against a card rectangle and excludedRect.
 */
package app.shorts.tooltip

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import app.seek.p2_2
import c2.b_2
import d3.j_2
import kotlin.math.roundToInt
import t0.e1_2

/**
 * 押下後の移動量から、左方向のスワイプ（onSwipeLeft）と縦方向のスワイプ（onSwipeRight）を判定する。
 * どちらも判定されないまま指が離れた場合は、押下位置がカード矩形の外なら
 * excludedRect 内で onSwipeLeft、それ以外で onSwipeRight を呼ぶ。
 */
suspend fun AwaitPointerEventScope.SwipeGestureCollector(
    touchSlop: Float,
    dirThreshold: Float,
    onSwipeLeft: () -> Unit,
    onSwipeRight: () -> Unit,
    bounds: EvaluatedUser,
    excludedRect: j_2,
    boundsState: e1_2
) {
        val down = p2_2.c(this, 2)
        // The totals add up across events, so a slow drag that never passes the slop within a
        // single event still counts.
        var totalDx = 0f
        var totalDy = 0f
        var handled = false
        while (true) {
            val event = b_2.m0(this)
            val change = event.a.firstOrNull()
            if (change == null || !change.d) {
                if (!handled) {
                    // 矩形が未取得なら bounds から組み立てる。
                    val liftRect = (boundsState.getValue() as j_2?) ?: j_2(
                        bounds.left, bounds.top, bounds.width + bounds.left, bounds.height + bounds.top)
                    // 判定には押下位置を使う。
                    val fx = java.lang.Float.intBitsToFloat((down.c shr 32).toInt()).roundToInt()
                    val fy = java.lang.Float.intBitsToFloat((down.c and 0xFFFFFFFFL).toInt()).roundToInt()
                    // Both tests are half-open: the first and second rect values are inclusive,
                    // the third and fourth exclusive. For a 0..100 span, x=0 is inside and x=100
                    // is not.
                    val insideCard = fx >= liftRect.a && fx < liftRect.c &&
                            fy >= liftRect.b && fy < liftRect.d
                    val inSeekBar = fx >= excludedRect.a && fx < excludedRect.c &&
                            fy >= excludedRect.b && fy < excludedRect.d
                    // A touch that ends inside the card fires nothing.
                    if (!insideCard) {
                        if (inSeekBar) onSwipeLeft() else onSwipeRight()
                    }
                }
                break
            }
            val delta = o1.b_2.d(change.c, change.g)
            totalDx += java.lang.Float.intBitsToFloat((delta shr 32).toInt())
            totalDy += java.lang.Float.intBitsToFloat((delta and 0xFFFFFFFFL).toInt())
            val absDx = Math.abs(totalDx)
            val absDy = Math.abs(totalDy)
            // handled blocks any further callbacks, but the loop keeps reading events until the
            // exit condition is met.
            if ((absDx > touchSlop || absDy > touchSlop) && !handled) {
                // A rightward drag fires nothing here. For example, totalDx=+30 and totalDy=10
                // leave handled false, so the end-of-gesture rectangle check can still fire. With
                // totalDx=-30, slop 8 and threshold 20, onSwipeLeft fires instead.
                if (totalDx < -dirThreshold && absDx > absDy) {
                    onSwipeLeft()
                    handled = true
                } else if (absDy > absDx) {
                    onSwipeRight()
                    handled = true
                }
            }
        }
    }
