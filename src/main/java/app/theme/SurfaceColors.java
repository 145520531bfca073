/*
 * Keeps three long values as an immutable value object, with equals and hashCode reading the same
 * three fields the constructor sets and toString printing them with labels. A field added later
 * must be added to every one of these members.
 */
package app.theme;

import app.helpers.CommonUtils;
import format.TimeFormatter;

public final class SurfaceColors {

    public final long bgGrayCool;
    public final long bgGrayLight;
    public final long bgGrayMedium;

    /**
     * All three parameters are long and positional, so their order has to match the field order;
     * no checks are made.
     */
    public SurfaceColors(long bgGrayCool, long bgGrayLight, long bgGrayMedium) {
        this.bgGrayCool = bgGrayCool;
        this.bgGrayLight = bgGrayLight;
        this.bgGrayMedium = bgGrayMedium;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // Null and foreign types fail here and return false.
        if (!(obj instanceof SurfaceColors)) return false;
        SurfaceColors other = (SurfaceColors) obj;
        int stable = TimeFormatter.stable;

        if (bgGrayCool != other.bgGrayCool)   return false;
        if (bgGrayLight != other.bgGrayLight)  return false;
        if (bgGrayMedium != other.bgGrayMedium) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int stable = TimeFormatter.stable;
        // bgGrayCool = 2 seeds 62; bgGrayLight goes through the helper and bgGrayMedium is added
        // last without a multiplier.
        int result = Long.hashCode(bgGrayCool) * 31;
        result = CommonUtils.hashCombineULong(result, bgGrayLight, 31);
        return Long.hashCode(bgGrayMedium) + result;
    }

    @Override
    public final String toString() {
        String bgGrayCoolText = TimeFormatter.formatULong(bgGrayCool);
        String bgGrayLightText = TimeFormatter.formatULong(bgGrayLight);
        String bgGrayMediumText = TimeFormatter.formatULong(bgGrayMedium);
        // The builder is opened with the first two values and ends on the third label; appending
        // the last value and ")" completes SurfaceColors(...).
        return CommonUtils.startBuilder("SurfaceColors(bgGrayCool=", bgGrayCoolText, ", bgGrayLight=", bgGrayLightText, ", bgGrayMedium=").append(bgGrayMediumText).append(")").toString();
    }
}
