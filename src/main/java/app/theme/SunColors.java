/*
 * Stores ten long values as an immutable value object that compares, hashes and prints them field
 * by field. The constructor writes each field once, and the public final fields are read
 * afterwards. equals and hashCode read the same ten fields as the constructor sets, so objects
 * that are equal also hash alike, provided any new field is added to every one of these places.
 * toString formats the values with TimeFormatter and joins them with name labels.
 */
package app.theme;

import app.helpers.CommonUtils;
import strings.StringFormat;
import kotlin.ULong;
import format.TimeFormatter;

/**
 * Final, so the instanceof test in equals treats both sides alike.
 */
public final class SunColors {

    public final long brandSun;
    public final long brandSun10;
    public final long brandSun20;
    public final long brandSun30;
    public final long brandSun40;
    public final long brandSun50;
    public final long brandSun60;
    public final long brandSun70;
    public final long brandSun80;
    public final long brandSun90;

    /**
     * Values are taken by position and kept as given; because each parameter is a long, a wrong
     * order is not a compile error.
     */
    public SunColors(long brandSun, long brandSun10, long brandSun20, long brandSun30, long brandSun40, long brandSun50, long brandSun60, long brandSun70, long brandSun80, long brandSun90) {
        this.brandSun = brandSun;
        this.brandSun10 = brandSun10;
        this.brandSun20 = brandSun20;
        this.brandSun30 = brandSun30;
        this.brandSun40 = brandSun40;
        this.brandSun50 = brandSun50;
        this.brandSun60 = brandSun60;
        this.brandSun70 = brandSun70;
        this.brandSun80 = brandSun80;
        this.brandSun90 = brandSun90;
    }

    @Override public final boolean equals(Object obj) {
        if (this == obj) return true;
        // Anything that is not a SunColors, null included, compares unequal.
        if (!(obj instanceof SunColors)) return false;
        SunColors o = (SunColors) obj;
        int stable = TimeFormatter.stable;
        // Short-circuits on the first field that differs.
        if (brandSun != o.brandSun) return false;
        if (brandSun10 != o.brandSun10) return false;
        if (brandSun20 != o.brandSun20) return false;
        if (brandSun30 != o.brandSun30) return false;
        if (brandSun40 != o.brandSun40) return false;
        if (brandSun50 != o.brandSun50) return false;
        if (brandSun60 != o.brandSun60) return false;
        if (brandSun70 != o.brandSun70) return false;
        if (brandSun80 != o.brandSun80) return false;
        if (brandSun90 != o.brandSun90) return false;
        return true;
    }

    @Override public final int hashCode() {
        int stable = TimeFormatter.stable;
        // Seed: Long.hashCode(brandSun) * 31. For brandSun = 10 that is 310, and any int overflow
        // from the multiplication wraps silently.
        int result = Long.hashCode(brandSun) * 31;
        result = CommonUtils.hashCombineULong(result, brandSun10, 31);
        result = CommonUtils.hashCombineULong(result, brandSun20, 31);
        result = CommonUtils.hashCombineULong(result, brandSun30, 31);
        result = CommonUtils.hashCombineULong(result, brandSun40, 31);
        result = CommonUtils.hashCombineULong(result, brandSun50, 31);
        result = CommonUtils.hashCombineULong(result, brandSun60, 31);
        result = CommonUtils.hashCombineULong(result, brandSun70, 31);
        result = CommonUtils.hashCombineULong(result, brandSun80, 31);
        // brandSun90 is added to the result without a multiplier.
        return Long.hashCode(brandSun90) + result;
    }

    @Override public final String toString() {
        String brandSunText = TimeFormatter.formatULong(brandSun);
        String brandSun10Text = TimeFormatter.formatULong(brandSun10);
        String brandSun20Text = TimeFormatter.formatULong(brandSun20);
        String brandSun30Text = TimeFormatter.formatULong(brandSun30);
        String brandSun40Text = TimeFormatter.formatULong(brandSun40);
        String brandSun50Text = TimeFormatter.formatULong(brandSun50);
        String brandSun60Text = TimeFormatter.formatULong(brandSun60);
        String brandSun70Text = TimeFormatter.formatULong(brandSun70);
        String brandSun80Text = TimeFormatter.formatULong(brandSun80);
        String brandSun90Text = TimeFormatter.formatULong(brandSun90);
        // Labels carry the next field's name and '=', and the value that belongs to it opens the
        // next call.
        StringBuilder builder = CommonUtils.startBuilder("SunColors(brandSun=", brandSunText, ", brandSun10=", brandSun10Text, ", brandSun20=");
        StringFormat.appendParts(builder, brandSun20Text, ", brandSun30=", brandSun30Text, ", brandSun40=");
        StringFormat.appendParts(builder, brandSun40Text, ", brandSun50=", brandSun50Text, ", brandSun60=");
        StringFormat.appendParts(builder, brandSun60Text, ", brandSun70=", brandSun70Text, ", brandSun80=");
        // Closes the text with the final value and ")", then returns it.
        return CommonUtils.finishBuilder(builder, brandSun80Text, ", brandSun90=", brandSun90Text, ")");
    }
}
