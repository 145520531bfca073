/*
 * Immutable holder of the tooltip's background, border and shadow colors as longs, with value
 * equality over all three fields and a hash and text form built from the same three fields.
 */
package app.shorts.tooltip;

import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2;

import p1.t_2;

import app.helpers.CommonUtils;

public final class ShortsTooltipColors {
    public final long background;
    public final long border;
    public final long shadow;

    public ShortsTooltipColors(long background, long border, long shadow) {
        this.background = background;
        this.border = border;
        this.shadow = shadow;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShortsTooltipColors)) {
            return false;
        }
        ShortsTooltipColors colors = (ShortsTooltipColors) other;
        if (this.background != colors.background) {
            return false;
        }
        if (this.border != colors.border) {
            return false;
        }
        if (this.shadow != colors.shadow) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields equals compares: background's hash times 31 seeds
        // CommonUtils.hashCombineULong with border, and shadow's hash is added last; a background
        // of 1 gives Long.hashCode 1 and a seed of 31.
        return Long.hashCode(this.shadow)
                + CommonUtils.hashCombineULong(
                        Long.hashCode(this.background) * 31, this.border, 31);
    }

    @Override
    public final String toString() {
        // Each color goes through t_2.h, and the results follow their labels in the order
        // background, border, shadow, with the closing parenthesis passed last to v_2.n.
        String backgroundStr = t_2.h(this.background);
        String borderStr = t_2.h(this.border);
        String shadowStr = t_2.h(this.shadow);

        StringBuilder sb = CommonUtils.buildStringBuilder5(
                "ShortsTooltipColors(background=",
                backgroundStr,
                ", border=",
                borderStr,
                ", shadow=");

        return v_2.n(sb, shadowStr, ")");
    }
}
