package app.home.feed

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.g2_2
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.y0_2
import kotlin.math.abs

class SnapSmoothScroller(
	context: Context?, private val snapHelper: CenterSnapHelper, private val layoutManager: RecyclerView.LayoutManager
) : y0_2(context) {
	/**
	 * At 480 dpi this returns about 0.21.
	 */
	override fun d(displayMetrics: DisplayMetrics) = 100.0F / displayMetrics.densityDpi

	override fun i(targetView: View, state: RecyclerView.State, action: g2_2) {
		// CenterSnapHelper.c never sets the second entry, so dy is always 0.
		val snapDistances = snapHelper.c(layoutManager, targetView)
		val dx = snapDistances[0]
		val dy = snapDistances[1]
		val time = e(abs(dx))
		// Clamped to 1 through 1000, so zero or very long distances stay bounded.
		action.b(dx, dy, time.coerceAtLeast(1).coerceAtMost(1000), this.j)
	}
}
