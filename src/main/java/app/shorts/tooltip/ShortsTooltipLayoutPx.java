/*
 * Immutable pixel geometry of the shorts tooltip popup: its position, width, height and the
 * arrow's left offset, compared by value across all five ints; ShortsTooltipContent passes it to
 * composerImpl.f as one of its change inputs and hands it to TooltipPointerHandler, DispatchLambda
 * and the body call.
 */
package app.shorts.tooltip;

import app.eventbatch.ByteHelpers;
import app.helpers.CommonUtils;

import util.CapacityUtil;

public final class ShortsTooltipLayoutPx {
    public final int arrowLeftPx;
    public final int popupHeightPx;
    public final int popupWidthPx;
    public final int popupX;
    public final int popupY;

    /**
     * Arguments run x, y, width, height, arrow offset, which differs from the field declaration
     * order, so callers must follow this parameter order.
     */
    public ShortsTooltipLayoutPx(int popupX, int popupY, int popupWidthPx, int popupHeightPx, int arrowLeftPx) {
        this.popupX = popupX;
        this.popupY = popupY;
        this.popupWidthPx = popupWidthPx;
        this.popupHeightPx = popupHeightPx;
        this.arrowLeftPx = arrowLeftPx;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShortsTooltipLayoutPx)) {
            return false;
        }
        ShortsTooltipLayoutPx layout = (ShortsTooltipLayoutPx) other;
        // All five fields must match, so two layouts that differ only in arrowLeftPx are unequal;
        // hashCode draws on the same five fields.
        if (this.popupX != layout.popupX) return false;
        if (this.popupY != layout.popupY) return false;
        if (this.popupWidthPx != layout.popupWidthPx) return false;
        if (this.popupHeightPx != layout.popupHeightPx) return false;
        if (this.arrowLeftPx != layout.arrowLeftPx) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Built inside out: popupX * 31 seeds the innermost mixInt, then popupY, width and height
        // wrap it, and arrowLeftPx is added at the end. Example: popupX 10 gives a seed of 310.
        return Integer.hashCode(this.arrowLeftPx)
                + CapacityUtil.mixInt(
                        this.popupHeightPx,
                        CapacityUtil.mixInt(
                                this.popupWidthPx,
                                CapacityUtil.mixInt(
                                        this.popupY,
                                        Integer.hashCode(this.popupX) * 31,
                                        31),
                                31),
                        31);
    }

    @Override
    public final String toString() {
        // The text is assembled in three calls: popupX and popupY with their labels, then width
        // and height, then arrowLeftPx and the closing parenthesis, so fields appear in
        // constructor order.
        StringBuilder sb =
                ByteHelpers.buildIntsAndStrings(
                        this.popupX,
                        this.popupY,
                        "ShortsTooltipLayoutPx(popupX=",
                        ", popupY=",
                        ", popupWidthPx=");

        CommonUtils.appendMixed(
                sb,
                this.popupWidthPx,
                ", popupHeightPx=",
                this.popupHeightPx,
                ", arrowLeftPx=");
        return ByteHelpers.appendIntAndString(sb, this.arrowLeftPx, ")");
    }
}
