/*
 * Packs ten long values into an immutable value object with equality, hash and text output driven
 * by one field list. Values arrive once through the constructor and are read later through the
 * public final fields. equals stops at the first differing field, hashCode accumulates all ten
 * into an int, and toString formats each with TimeFormatter before stitching in the labels. The
 * field list, the constructor and these three methods have to change together so that equal
 * instances keep equal hashes.
 */
package app.theme;

import app.helpers.CommonUtils;
import strings.StringFormat;
import kotlin.ULong;
import format.TimeFormatter;

/**
 * The class is final, which keeps equality by instanceof symmetric.
 */
public final class TealColors {

    public final long brandTeal;
    public final long brandTeal10;
    public final long brandTeal20;
    public final long brandTeal30;
    public final long brandTeal40;
    public final long brandTeal50;
    public final long brandTeal60;
    public final long brandTeal70;
    public final long brandTeal80;
    public final long brandTeal90;

    /**
     * Every parameter is a long taken by position, so a swapped pair compiles; values are stored
     * without checks.
     */
    public TealColors(long brandTeal, long brandTeal10, long brandTeal20, long brandTeal30, long brandTeal40, long brandTeal50, long brandTeal60, long brandTeal70, long brandTeal80, long brandTeal90) {
        this.brandTeal = brandTeal;
        this.brandTeal10 = brandTeal10;
        this.brandTeal20 = brandTeal20;
        this.brandTeal30 = brandTeal30;
        this.brandTeal40 = brandTeal40;
        this.brandTeal50 = brandTeal50;
        this.brandTeal60 = brandTeal60;
        this.brandTeal70 = brandTeal70;
        this.brandTeal80 = brandTeal80;
        this.brandTeal90 = brandTeal90;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // Fails for null as well as for other types.
        if (!(obj instanceof TealColors)) return false;
        TealColors other = (TealColors) obj;
        int stable = TimeFormatter.stable;

        // Fields are compared in declaration order, and the method exits on the first difference.
        if (brandTeal != other.brandTeal)   return false;
        if (brandTeal10 != other.brandTeal10) return false;
        if (brandTeal20 != other.brandTeal20) return false;
        if (brandTeal30 != other.brandTeal30) return false;
        if (brandTeal40 != other.brandTeal40) return false;
        if (brandTeal50 != other.brandTeal50) return false;
        if (brandTeal60 != other.brandTeal60) return false;
        if (brandTeal70 != other.brandTeal70) return false;
        if (brandTeal80 != other.brandTeal80) return false;
        if (brandTeal90 != other.brandTeal90) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int stable = TimeFormatter.stable;
        // Long.hashCode(-1L) is 0 because the two 32-bit halves cancel under XOR, so brandTeal =
        // -1 makes the seed 0.
        int result = Long.hashCode(brandTeal) * 31;
        // Each middle field folds into result through the helper, always with multiplier 31.
        result = CommonUtils.hashCombineULong(result, brandTeal10, 31);
        result = CommonUtils.hashCombineULong(result, brandTeal20, 31);
        result = CommonUtils.hashCombineULong(result, brandTeal30, 31);
        result = CommonUtils.hashCombineULong(result, brandTeal40, 31);
        result = CommonUtils.hashCombineULong(result, brandTeal50, 31);
        result = CommonUtils.hashCombineULong(result, brandTeal60, 31);
        result = CommonUtils.hashCombineULong(result, brandTeal70, 31);
        result = CommonUtils.hashCombineULong(result, brandTeal80, 31);
        // The last field's hash is added without a factor.
        return Long.hashCode(brandTeal90) + result;
    }

    @Override
    public final String toString() {
        String brandTealText = TimeFormatter.formatULong(brandTeal);
        String brandTeal10Text = TimeFormatter.formatULong(brandTeal10);
        String brandTeal20Text = TimeFormatter.formatULong(brandTeal20);
        String brandTeal30Text = TimeFormatter.formatULong(brandTeal30);
        String brandTeal40Text = TimeFormatter.formatULong(brandTeal40);
        String brandTeal50Text = TimeFormatter.formatULong(brandTeal50);
        String brandTeal60Text = TimeFormatter.formatULong(brandTeal60);
        String brandTeal70Text = TimeFormatter.formatULong(brandTeal70);
        String brandTeal80Text = TimeFormatter.formatULong(brandTeal80);
        String brandTeal90Text = TimeFormatter.formatULong(brandTeal90);
        // Every label ends with the next field's name and '=', and that field's value opens the
        // next call.
        StringBuilder builder = CommonUtils.startBuilder("TealColors(brandTeal=", brandTealText, ", brandTeal10=", brandTeal10Text, ", brandTeal20=");
        StringFormat.appendParts(builder, brandTeal20Text, ", brandTeal30=", brandTeal30Text, ", brandTeal40=");
        StringFormat.appendParts(builder, brandTeal40Text, ", brandTeal50=", brandTeal50Text, ", brandTeal60=");
        StringFormat.appendParts(builder, brandTeal60Text, ", brandTeal70=", brandTeal70Text, ", brandTeal80=");
        // Ends with the last value and ")", producing TealColors(brandTeal=..., ...,
        // brandTeal90=...).
        return CommonUtils.finishBuilder(builder, brandTeal80Text, ", brandTeal90=", brandTeal90Text, ")");
    }
}
