/*
 * Composable lambda that draws the tooltip body through Logger2.tooltipBody with fixed values
 * captured at construction, passing along the composer and the value j_2.u(1) returns.
 */
package app.shorts.tooltip;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import t0.j_2;
import t0.p_2;

import util.Logger2;

public final class ShortsTooltipPreviewDetailed implements Function2 {
    public final long background;
    public final long border;
    public final Function0 onClick;
    public final Function0 onDismiss;
    public final int flags;
    public final float radius;
    public final float elevation;

    public ShortsTooltipPreviewDetailed(
            int radius,
            float elevation,
            long background,
            long border,
            float elevationDuplicate,
            Function0 onDismiss,
            Function0 onClick,
            int dummy) {
        // The int radius argument is stored in flags, the elevation argument in radius and
        // elevationDuplicate in elevation; keep this mapping in mind when changing call sites.
        this.background = background;
        this.border = border;
        this.onClick = onClick;
        this.onDismiss = onDismiss;
        this.flags = radius;
        this.radius = elevation;
        this.elevation = elevationDuplicate;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        p_2 c = (p_2) composer;
        ((Integer) flags).intValue();

        int changed = j_2.u(1);

        // flags and radius fill the slots where ShortsTooltipContent passes layout.arrowLeftPx and
        // arrowWidth.
        Logger2.tooltipBody(
                this.flags,
                this.radius,
                this.background,
                this.border,
                this.elevation,
                this.onDismiss,
                this.onClick,
                c,
                changed);

        return Unit.INSTANCE;
    }
}
