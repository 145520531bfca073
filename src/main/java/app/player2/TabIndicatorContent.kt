package app.player2

import app.theme.AppColors
import app.theme.ThemeLocals
import j2.s1_2
import app.ui.content.h2_2
import app.ui.content.l2_2
import app.ui.content.p0_2
import t0.p_2
import t0.t_2

class TabIndicatorContent(
    val tabIndex: Int
) : Function3<List<l2_2>, p_2, Int, Unit> {
    override fun invoke(
        tabPositions: List<l2_2>,
        composer: p_2,
        unused: Int
    ) {
        // Clamps the index so one past the last tab draws under the last tab; an empty list still
        // throws.
        val indicatorPlaceholder = tabPositions[tabIndex.coerceIn(tabPositions.indices)]
        p0_2.b.a(
            i1.h_2(s1_2.a, h2_2(indicatorPlaceholder, 1)),
            4,
            ((composer as t_2).j(ThemeLocals.localColors) as AppColors).tabIndicator,
            composer,
            48,
            0
        )
    }
}
