/*
 * Composable lambda that calls Logger2.tooltipPreview with the stored flags, the composer and the
 * value of j_2.u(49); invoke expects its second argument to be a non-null Integer, as the cast and
 * unboxing throw on anything else.
 */
package app.shorts.tooltip;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import t0.j_2;
import t0.p_2;

import util.Logger2;

public final class ShortsTooltipPreviewFlags implements Function2 {
    public final int flags;

    public ShortsTooltipPreviewFlags(int flags, int dummy) {
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object flagsObj) {
        p_2 c = (p_2) composer;
        ((Integer) flagsObj).intValue();

        int changed = j_2.u(49);

        Logger2.tooltipPreview(this.flags, c, changed);

        return Unit.INSTANCE;
    }
}
