/*
 * Composable lambda that passes the stored text and font size, the composer and the value of
 * j_2.u(1) to Logger2.tooltipText; its second invoke argument must be a non-null Integer or the
 * cast and unboxing throw.
 */
package app.shorts.tooltip;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import t0.j_2;
import t0.p_2;

import util.Logger2;

public final class ShortsTooltipTextPreview implements Function2 {
    public final float fontSize;
    public final String text;

    public ShortsTooltipTextPreview(int i, String text, float fontSize) {
        this.text = text;
        this.fontSize = fontSize;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        p_2 c = (p_2) composer;
        ((Integer) flags).intValue();

        int changed = j_2.u(1);

        Logger2.tooltipText(this.text, this.fontSize, c, changed);

        return Unit.INSTANCE;
    }
}
