package app.theme;

import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2;

import app.helpers.CommonUtils;
import kotlin.ULong;
import format.TimeFormatter;

/**
 * Three background surface tones, each the raw 64-bit value of a Kotlin ULong. Every field is a
 * final primitive, so an instance never changes.
 */
public final class SurfaceColors {

    public final long bgGrayCool;
    public final long bgGrayLight;
    public final long bgGrayMedium;

    /**
     * The three long parameters are positional and easily swapped without a compile error.
     */
    public SurfaceColors(long bgGrayCool, long bgGrayLight, long bgGrayMedium) {
        this.bgGrayCool = bgGrayCool;
        this.bgGrayLight = bgGrayLight;
        this.bgGrayMedium = bgGrayMedium;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SurfaceColors)) return false;
        SurfaceColors other = (SurfaceColors) obj;
        int stable = TimeFormatter.stable;

        if (!ULong.equals_impl0(bgGrayCool,   other.bgGrayCool))   return false;
        if (!ULong.equals_impl0(bgGrayLight,  other.bgGrayLight))  return false;
        if (!ULong.equals_impl0(bgGrayMedium, other.bgGrayMedium)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int stable = TimeFormatter.stable;
        // bgGrayCool seeds the hash times 31 and bgGrayMedium is added last. For example,
        // bgGrayCool = 2 starts the result at 62.
        int result = ULong.hashCode_impl(bgGrayCool) * 31;
        result = CommonUtils.hashCombineULong(result, bgGrayLight, 31);
        return ULong.hashCode_impl(bgGrayMedium) + result;
    }

    @Override
    public final String toString() {
        String bgGrayCoolText = TimeFormatter.formatULong(bgGrayCool);
        String bgGrayLightText = TimeFormatter.formatULong(bgGrayLight);
        String bgGrayMediumText = TimeFormatter.formatULong(bgGrayMedium);
        return v_2.n(CommonUtils.startBuilder("SurfaceColors(bgGrayCool=", bgGrayCoolText, ", bgGrayLight=", bgGrayLightText, ", bgGrayMedium="),
                bgGrayMediumText, ")");
    }
}
