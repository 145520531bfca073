/*
 * Smoothly scrolls to a target so that it finishes where CenterSnapHelper wants it, asking the
 * helper for the remaining distance once the target view has been laid out.
 */
package app.home.feed

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class SnapSmoothScroller(
	context: Context?, private val snapHelper: CenterSnapHelper, private val layoutManager: RecyclerView.LayoutManager
) : LinearSmoothScroller(context) {
	/**
	 * This gives 100 ms per inch, so at 420 dpi each pixel takes about 0.24 ms, which is slower
	 * than LinearSmoothScroller's default speed.
	 */
	override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) = 100.0F / displayMetrics.densityDpi

	override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
		// CenterSnapHelper.calculateDistanceToFinalSnap never sets the second entry, so dy is always 0.
		val snapDistances = snapHelper.calculateDistanceToFinalSnap(layoutManager, targetView)
		val dx = snapDistances[0]
		val dy = snapDistances[1]
		val time = calculateTimeForDeceleration(abs(dx))
		// The deceleration time is clamped to 1 to 1000 ms, so the duration is never zero and long
		// jumps still finish within a second.
		action.update(dx, dy, time.coerceAtLeast(1).coerceAtMost(1000), mDecelerateInterpolator)
	}
}
