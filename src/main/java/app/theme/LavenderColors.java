/*
 * Bundles ten long values into an immutable value object with field-wise equality, a combined hash
 * and a labelled string form. The constructor is the only writer; the public final fields are then
 * read directly by callers. equals, hashCode and toString each walk the same ten fields in the
 * same order, from brandLavender through brandLavender90. A new field has to be added to the
 * constructor and to all three methods, so that objects that compare equal keep producing equal
 * hashes.
 */
package app.theme;

import app.helpers.CommonUtils;
import strings.StringFormat;
import kotlin.ULong;
import format.TimeFormatter;

/**
 * Final class: the instanceof check in equals cannot be broken by a subclass that adds fields.
 */
public final class LavenderColors {

    public final long brandLavender;
    public final long brandLavender10;
    public final long brandLavender20;
    public final long brandLavender30;
    public final long brandLavender40;
    public final long brandLavender50;
    public final long brandLavender60;
    public final long brandLavender70;
    public final long brandLavender80;
    public final long brandLavender90;

    /**
     * All ten parameters share the type long, so the compiler cannot catch a misordered call;
     * values are stored exactly as passed.
     */
    public LavenderColors(long brandLavender, long brandLavender10, long brandLavender20, long brandLavender30, long brandLavender40, long brandLavender50, long brandLavender60, long brandLavender70, long brandLavender80, long brandLavender90) {
        this.brandLavender = brandLavender;
        this.brandLavender10 = brandLavender10;
        this.brandLavender20 = brandLavender20;
        this.brandLavender30 = brandLavender30;
        this.brandLavender40 = brandLavender40;
        this.brandLavender50 = brandLavender50;
        this.brandLavender60 = brandLavender60;
        this.brandLavender70 = brandLavender70;
        this.brandLavender80 = brandLavender80;
        this.brandLavender90 = brandLavender90;
    }

    @Override public final boolean equals(Object obj) {
        if (this == obj) return true;
        // A null or foreign-typed argument fails this test and returns false before any field is
        // read.
        if (!(obj instanceof LavenderColors)) return false;
        LavenderColors o = (LavenderColors) obj;
        int stable = TimeFormatter.stable;
        // Plain != on long compares all 64 bits, and the first mismatch returns false at once.
        if (brandLavender != o.brandLavender) return false;
        if (brandLavender10 != o.brandLavender10) return false;
        if (brandLavender20 != o.brandLavender20) return false;
        if (brandLavender30 != o.brandLavender30) return false;
        if (brandLavender40 != o.brandLavender40) return false;
        if (brandLavender50 != o.brandLavender50) return false;
        if (brandLavender60 != o.brandLavender60) return false;
        if (brandLavender70 != o.brandLavender70) return false;
        if (brandLavender80 != o.brandLavender80) return false;
        if (brandLavender90 != o.brandLavender90) return false;
        return true;
    }

    @Override public final int hashCode() {
        int stable = TimeFormatter.stable;
        // Seed value: Long.hashCode(brandLavender) multiplied by 31. For example,
        // Long.hashCode(-1L) is 0 because the two 32-bit halves cancel under XOR, so the seed is
        // 0.
        int result = Long.hashCode(brandLavender) * 31;
        // Each middle field is folded into the running result through the shared helper, always
        // with 31 as the multiplier argument.
        result = CommonUtils.hashCombineULong(result, brandLavender10, 31);
        result = CommonUtils.hashCombineULong(result, brandLavender20, 31);
        result = CommonUtils.hashCombineULong(result, brandLavender30, 31);
        result = CommonUtils.hashCombineULong(result, brandLavender40, 31);
        result = CommonUtils.hashCombineULong(result, brandLavender50, 31);
        result = CommonUtils.hashCombineULong(result, brandLavender60, 31);
        result = CommonUtils.hashCombineULong(result, brandLavender70, 31);
        result = CommonUtils.hashCombineULong(result, brandLavender80, 31);
        // brandLavender90 is added last and gets no multiplier of its own.
        return Long.hashCode(brandLavender90) + result;
    }

    @Override public final String toString() {
        // Every field is turned into text first, so the builder calls below only concatenate
        // strings.
        String brandLavenderText = TimeFormatter.formatULong(brandLavender);
        String brandLavender10Text = TimeFormatter.formatULong(brandLavender10);
        String brandLavender20Text = TimeFormatter.formatULong(brandLavender20);
        String brandLavender30Text = TimeFormatter.formatULong(brandLavender30);
        String brandLavender40Text = TimeFormatter.formatULong(brandLavender40);
        String brandLavender50Text = TimeFormatter.formatULong(brandLavender50);
        String brandLavender60Text = TimeFormatter.formatULong(brandLavender60);
        String brandLavender70Text = TimeFormatter.formatULong(brandLavender70);
        String brandLavender80Text = TimeFormatter.formatULong(brandLavender80);
        String brandLavender90Text = TimeFormatter.formatULong(brandLavender90);
        // The literals are split so each call ends on the next field's label, such as ",
        // brandLavender20=", and the next call begins with that field's value.
        StringBuilder builder = CommonUtils.startBuilder("LavenderColors(brandLavender=", brandLavenderText, ", brandLavender10=", brandLavender10Text,
                ", brandLavender20=");
        StringFormat.appendParts(builder, brandLavender20Text, ", brandLavender30=", brandLavender30Text, ", brandLavender40=");
        StringFormat.appendParts(builder, brandLavender40Text, ", brandLavender50=", brandLavender50Text, ", brandLavender60=");
        StringFormat.appendParts(builder, brandLavender60Text, ", brandLavender70=", brandLavender70Text, ", brandLavender80=");
        // The closing ")" is passed as the final part, completing
        // LavenderColors(brandLavender=..., ..., brandLavender90=...).
        return CommonUtils.finishBuilder(builder, brandLavender80Text, ", brandLavender90=", brandLavender90Text, ")");
    }
}
