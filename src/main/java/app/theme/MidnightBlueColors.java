/*
 * Carries ten long values as one immutable value object, compared, hashed and printed field by
 * field. The only write happens in the constructor, and afterwards the public final fields are
 * read directly. equals and hashCode both cover exactly the fields the constructor sets, which
 * keeps the rule that equal objects hash alike as long as all of them change together. toString
 * first formats every value with TimeFormatter, then joins the texts with name labels into one
 * line.
 */
package app.theme;

import app.helpers.CommonUtils;
import strings.StringFormat;
import kotlin.ULong;
import format.TimeFormatter;

/**
 * Final, so no subclass can add state; instanceof-based equality stays symmetric between any two
 * instances.
 */
public final class MidnightBlueColors {

    /**
     * The fields are public and final: they are read directly, never reassigned after
     * construction, and have no default other than what the constructor receives.
     */
    public final long brandMidnightBlue;
    public final long brandMidnightBlue10;
    public final long brandMidnightBlue20;
    public final long brandMidnightBlue30;
    public final long brandMidnightBlue40;
    public final long brandMidnightBlue50;
    public final long brandMidnightBlue60;
    public final long brandMidnightBlue70;
    public final long brandMidnightBlue80;
    public final long brandMidnightBlue90;

    /**
     * Parameter order matches field order; because every parameter is long, a transposed pair
     * compiles without error. No range or validity check is made.
     */
    public MidnightBlueColors(long brandMidnightBlue, long brandMidnightBlue10, long brandMidnightBlue20, long brandMidnightBlue30, long brandMidnightBlue40, long brandMidnightBlue50, long brandMidnightBlue60, long brandMidnightBlue70, long brandMidnightBlue80, long brandMidnightBlue90) {
        this.brandMidnightBlue = brandMidnightBlue;
        this.brandMidnightBlue10 = brandMidnightBlue10;
        this.brandMidnightBlue20 = brandMidnightBlue20;
        this.brandMidnightBlue30 = brandMidnightBlue30;
        this.brandMidnightBlue40 = brandMidnightBlue40;
        this.brandMidnightBlue50 = brandMidnightBlue50;
        this.brandMidnightBlue60 = brandMidnightBlue60;
        this.brandMidnightBlue70 = brandMidnightBlue70;
        this.brandMidnightBlue80 = brandMidnightBlue80;
        this.brandMidnightBlue90 = brandMidnightBlue90;
    }

    @Override public final boolean equals(Object obj) {
        if (this == obj) return true;
        // Rejects null and any other type; only MidnightBlueColors instances reach the field
        // comparisons.
        if (!(obj instanceof MidnightBlueColors)) return false;
        MidnightBlueColors o = (MidnightBlueColors) obj;
        int stable = TimeFormatter.stable;
        // Fields are compared in declaration order, and the method returns false as soon as one
        // pair differs.
        if (brandMidnightBlue != o.brandMidnightBlue) return false;
        if (brandMidnightBlue10 != o.brandMidnightBlue10) return false;
        if (brandMidnightBlue20 != o.brandMidnightBlue20) return false;
        if (brandMidnightBlue30 != o.brandMidnightBlue30) return false;
        if (brandMidnightBlue40 != o.brandMidnightBlue40) return false;
        if (brandMidnightBlue50 != o.brandMidnightBlue50) return false;
        if (brandMidnightBlue60 != o.brandMidnightBlue60) return false;
        if (brandMidnightBlue70 != o.brandMidnightBlue70) return false;
        if (brandMidnightBlue80 != o.brandMidnightBlue80) return false;
        if (brandMidnightBlue90 != o.brandMidnightBlue90) return false;
        return true;
    }

    @Override public final int hashCode() {
        int stable = TimeFormatter.stable;
        // Long.hashCode(1L << 32) is 1, since the high word 1 is XORed with the low word 0; times
        // 31 that seed becomes 31.
        int result = Long.hashCode(brandMidnightBlue) * 31;
        // The running int is passed through the helper together with each field and the constant
        // 31, one field at a time in declaration order.
        result = CommonUtils.hashCombineULong(result, brandMidnightBlue10, 31);
        result = CommonUtils.hashCombineULong(result, brandMidnightBlue20, 31);
        result = CommonUtils.hashCombineULong(result, brandMidnightBlue30, 31);
        result = CommonUtils.hashCombineULong(result, brandMidnightBlue40, 31);
        result = CommonUtils.hashCombineULong(result, brandMidnightBlue50, 31);
        result = CommonUtils.hashCombineULong(result, brandMidnightBlue60, 31);
        result = CommonUtils.hashCombineULong(result, brandMidnightBlue70, 31);
        result = CommonUtils.hashCombineULong(result, brandMidnightBlue80, 31);
        // The final field's hash is simply added to the accumulated value rather than being
        // combined through the helper.
        return Long.hashCode(brandMidnightBlue90) + result;
    }

    @Override public final String toString() {
        // Every value is converted to text before the builder starts.
        String brandMidnightBlueText = TimeFormatter.formatULong(brandMidnightBlue);
        String brandMidnightBlue10Text = TimeFormatter.formatULong(brandMidnightBlue10);
        String brandMidnightBlue20Text = TimeFormatter.formatULong(brandMidnightBlue20);
        String brandMidnightBlue30Text = TimeFormatter.formatULong(brandMidnightBlue30);
        String brandMidnightBlue40Text = TimeFormatter.formatULong(brandMidnightBlue40);
        String brandMidnightBlue50Text = TimeFormatter.formatULong(brandMidnightBlue50);
        String brandMidnightBlue60Text = TimeFormatter.formatULong(brandMidnightBlue60);
        String brandMidnightBlue70Text = TimeFormatter.formatULong(brandMidnightBlue70);
        String brandMidnightBlue80Text = TimeFormatter.formatULong(brandMidnightBlue80);
        String brandMidnightBlue90Text = TimeFormatter.formatULong(brandMidnightBlue90);
        // The first three labels and two values open the builder; the trailing ",
        // brandMidnightBlue20=" waits for its value in the next call.
        StringBuilder builder = CommonUtils.startBuilder("MidnightBlueColors(brandMidnightBlue=", brandMidnightBlueText, ", brandMidnightBlue10=", brandMidnightBlue10Text,
                ", brandMidnightBlue20=");
        StringFormat.appendParts(builder, brandMidnightBlue20Text, ", brandMidnightBlue30=", brandMidnightBlue30Text, ", brandMidnightBlue40=");
        StringFormat.appendParts(builder, brandMidnightBlue40Text, ", brandMidnightBlue50=", brandMidnightBlue50Text, ", brandMidnightBlue60=");
        // Continues the same alternating pattern of value, label, value, label.
        StringFormat.appendParts(builder, brandMidnightBlue60Text, ", brandMidnightBlue70=", brandMidnightBlue70Text, ", brandMidnightBlue80=");
        // Adds the last two values, their label and the closing parenthesis, and returns the
        // finished string.
        return CommonUtils.finishBuilder(builder, brandMidnightBlue80Text, ", brandMidnightBlue90=", brandMidnightBlue90Text, ")");
    }
}
