/*
 * Represents ten long values as an immutable value object with equality, hashing and string output
 * driven by the same field list. The constructor writes every field once; callers then read them
 * through the public final fields. equals returns false on the first differing field, hashCode
 * accumulates all ten into an int, and toString turns each into text with TimeFormatter before
 * joining the pieces. Keeping the field list, the constructor and the three methods in step
 * preserves the equal-objects-equal-hashes rule.
 */
package app.theme;

import app.helpers.CommonUtils;
import strings.StringFormat;
import kotlin.ULong;
import format.TimeFormatter;

/**
 * Final class, so equality by instanceof cannot be made asymmetric by a subclass.
 */
public final class SkyBlueColors {

    public final long brandSkyBlue;
    public final long brandSkyBlue10;
    public final long brandSkyBlue20;
    public final long brandSkyBlue30;
    public final long brandSkyBlue40;
    public final long brandSkyBlue50;
    public final long brandSkyBlue60;
    public final long brandSkyBlue70;
    public final long brandSkyBlue80;
    public final long brandSkyBlue90;

    /**
     * Callers must supply values in field order; the shared long type means the compiler accepts
     * misordered arguments. No validation is applied.
     */
    public SkyBlueColors(long brandSkyBlue, long brandSkyBlue10, long brandSkyBlue20, long brandSkyBlue30, long brandSkyBlue40, long brandSkyBlue50, long brandSkyBlue60, long brandSkyBlue70, long brandSkyBlue80, long brandSkyBlue90) {
        this.brandSkyBlue = brandSkyBlue;
        this.brandSkyBlue10 = brandSkyBlue10;
        this.brandSkyBlue20 = brandSkyBlue20;
        this.brandSkyBlue30 = brandSkyBlue30;
        this.brandSkyBlue40 = brandSkyBlue40;
        this.brandSkyBlue50 = brandSkyBlue50;
        this.brandSkyBlue60 = brandSkyBlue60;
        this.brandSkyBlue70 = brandSkyBlue70;
        this.brandSkyBlue80 = brandSkyBlue80;
        this.brandSkyBlue90 = brandSkyBlue90;
    }

    @Override public final boolean equals(Object obj) {
        if (this == obj) return true;
        // A null argument fails instanceof and therefore returns false.
        if (!(obj instanceof SkyBlueColors)) return false;
        SkyBlueColors o = (SkyBlueColors) obj;
        int stable = TimeFormatter.stable;
        // Each field is checked with != and the method returns at the first mismatch, so later
        // fields are never read.
        if (brandSkyBlue != o.brandSkyBlue) return false;
        if (brandSkyBlue10 != o.brandSkyBlue10) return false;
        if (brandSkyBlue20 != o.brandSkyBlue20) return false;
        if (brandSkyBlue30 != o.brandSkyBlue30) return false;
        if (brandSkyBlue40 != o.brandSkyBlue40) return false;
        if (brandSkyBlue50 != o.brandSkyBlue50) return false;
        if (brandSkyBlue60 != o.brandSkyBlue60) return false;
        if (brandSkyBlue70 != o.brandSkyBlue70) return false;
        if (brandSkyBlue80 != o.brandSkyBlue80) return false;
        if (brandSkyBlue90 != o.brandSkyBlue90) return false;
        return true;
    }

    @Override public final int hashCode() {
        int stable = TimeFormatter.stable;
        // Long.hashCode XORs the two 32-bit halves, so brandSkyBlue = 3 gives 3, and the seed is
        // 93.
        int result = Long.hashCode(brandSkyBlue) * 31;
        // The helper receives the running result, the next field and the multiplier 31, and its
        // return value replaces result.
        result = CommonUtils.hashCombineULong(result, brandSkyBlue10, 31);
        result = CommonUtils.hashCombineULong(result, brandSkyBlue20, 31);
        result = CommonUtils.hashCombineULong(result, brandSkyBlue30, 31);
        result = CommonUtils.hashCombineULong(result, brandSkyBlue40, 31);
        result = CommonUtils.hashCombineULong(result, brandSkyBlue50, 31);
        result = CommonUtils.hashCombineULong(result, brandSkyBlue60, 31);
        result = CommonUtils.hashCombineULong(result, brandSkyBlue70, 31);
        result = CommonUtils.hashCombineULong(result, brandSkyBlue80, 31);
        // The last field is added without a multiplier.
        return Long.hashCode(brandSkyBlue90) + result;
    }

    @Override public final String toString() {
        String brandSkyBlueText = TimeFormatter.formatULong(brandSkyBlue);
        String brandSkyBlue10Text = TimeFormatter.formatULong(brandSkyBlue10);
        String brandSkyBlue20Text = TimeFormatter.formatULong(brandSkyBlue20);
        String brandSkyBlue30Text = TimeFormatter.formatULong(brandSkyBlue30);
        String brandSkyBlue40Text = TimeFormatter.formatULong(brandSkyBlue40);
        String brandSkyBlue50Text = TimeFormatter.formatULong(brandSkyBlue50);
        String brandSkyBlue60Text = TimeFormatter.formatULong(brandSkyBlue60);
        String brandSkyBlue70Text = TimeFormatter.formatULong(brandSkyBlue70);
        String brandSkyBlue80Text = TimeFormatter.formatULong(brandSkyBlue80);
        String brandSkyBlue90Text = TimeFormatter.formatULong(brandSkyBlue90);
        // Each literal ends with the next field's name and '='; the value that belongs to it opens
        // the following call.
        StringBuilder builder = CommonUtils.startBuilder("SkyBlueColors(brandSkyBlue=", brandSkyBlueText, ", brandSkyBlue10=", brandSkyBlue10Text, ", brandSkyBlue20=");
        StringFormat.appendParts(builder, brandSkyBlue20Text, ", brandSkyBlue30=", brandSkyBlue30Text, ", brandSkyBlue40=");
        StringFormat.appendParts(builder, brandSkyBlue40Text, ", brandSkyBlue50=", brandSkyBlue50Text, ", brandSkyBlue60=");
        StringFormat.appendParts(builder, brandSkyBlue60Text, ", brandSkyBlue70=", brandSkyBlue70Text, ", brandSkyBlue80=");
        // Supplies the last two values and the ")" that closes SkyBlueColors(...), then returns
        // the built string.
        return CommonUtils.finishBuilder(builder, brandSkyBlue80Text, ", brandSkyBlue90=", brandSkyBlue90Text, ")");
    }
}
