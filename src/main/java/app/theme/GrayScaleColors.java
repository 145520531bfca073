/*
 * Holds eleven long values as one immutable value object whose equality, hash and text form all
 * cover the same fields. Values enter once through the constructor and are afterwards only read
 * through the public final fields. equals compares them one by one, hashCode folds them into an
 * int, and toString formats each one with TimeFormatter before joining them with labels. Adding or
 * removing a field means changing the field list, the constructor, equals, hashCode and toString
 * together, or equal objects could hash differently.
 */
package app.theme;

import app.helpers.CommonUtils;
import strings.StringFormat;
import format.TimeFormatter;

/**
 * Declared final, so no subclass can add state, which keeps the instanceof test in equals
 * symmetric.
 */
public final class GrayScaleColors {

    public final long gray10;
    public final long gray20;
    public final long gray30;
    public final long gray40;
    public final long gray50;
    public final long gray60;
    public final long gray70;
    public final long gray80;
    public final long gray90;
    public final long gray95;
    public final long gray100;

    /**
     * Arguments bind by position and all are long, so two swapped values still compile; callers
     * must pass them in field order. Nothing is checked or adjusted.
     */
    public GrayScaleColors(long gray10, long gray20, long gray30, long gray40, long gray50, long gray60, long gray70, long gray80, long gray90, long gray95, long gray100) {
        this.gray10 = gray10;
        this.gray20 = gray20;
        this.gray30 = gray30;
        this.gray40 = gray40;
        this.gray50 = gray50;
        this.gray60 = gray60;
        this.gray70 = gray70;
        this.gray80 = gray80;
        this.gray90 = gray90;
        this.gray95 = gray95;
        this.gray100 = gray100;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof yields false for null, so a null argument returns false here without a
        // separate null check.
        if (!(obj instanceof GrayScaleColors)) return false;
        GrayScaleColors other = (GrayScaleColors) obj;
        int stable = TimeFormatter.stable;

        // Compares raw 64-bit values and stops at the first difference; the fields after it are
        // not read.
        if (gray10 != other.gray10)  return false;
        if (gray20 != other.gray20)  return false;
        if (gray30 != other.gray30)  return false;
        if (gray40 != other.gray40)  return false;
        if (gray50 != other.gray50)  return false;
        if (gray60 != other.gray60)  return false;
        if (gray70 != other.gray70)  return false;
        if (gray80 != other.gray80)  return false;
        if (gray90 != other.gray90)  return false;
        if (gray95 != other.gray95)  return false;
        if (gray100 != other.gray100) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int stable = TimeFormatter.stable;
        // The first field seeds the hash. Long.hashCode XORs the upper and lower 32 bits, so
        // gray10 = 7 gives 7, and times 31 gives 217; int overflow wraps silently.
        int result = Long.hashCode(gray10) * 31;
        result = CommonUtils.hashCombineULong(result, gray20,  31);
        result = CommonUtils.hashCombineULong(result, gray30,  31);
        result = CommonUtils.hashCombineULong(result, gray40,  31);
        result = CommonUtils.hashCombineULong(result, gray50,  31);
        result = CommonUtils.hashCombineULong(result, gray60,  31);
        result = CommonUtils.hashCombineULong(result, gray70,  31);
        result = CommonUtils.hashCombineULong(result, gray80,  31);
        result = CommonUtils.hashCombineULong(result, gray90,  31);
        result = CommonUtils.hashCombineULong(result, gray95,  31);
        // The last field is added as is, without the factor of 31 that the earlier steps pass to
        // the helper.
        return Long.hashCode(gray100) + result;
    }

    @Override
    public final String toString() {
        String gray10Text = TimeFormatter.formatULong(gray10);
        String gray20Text = TimeFormatter.formatULong(gray20);
        String gray30Text = TimeFormatter.formatULong(gray30);
        String gray40Text = TimeFormatter.formatULong(gray40);
        String gray50Text = TimeFormatter.formatULong(gray50);
        String gray60Text = TimeFormatter.formatULong(gray60);
        String gray70Text = TimeFormatter.formatULong(gray70);
        String gray80Text = TimeFormatter.formatULong(gray80);
        String gray90Text = TimeFormatter.formatULong(gray90);
        String gray95Text = TimeFormatter.formatULong(gray95);
        String gray100Text = TimeFormatter.formatULong(gray100);
        // Each label ends with the next field's name and '=', so every following call starts with
        // that field's value; the result reads GrayScaleColors(gray10=..., ..., gray100=...).
        StringBuilder builder = CommonUtils.startBuilder("GrayScaleColors(gray10=", gray10Text, ", gray20=", gray20Text, ", gray30=");
        StringFormat.appendParts(builder, gray30Text, ", gray40=", gray40Text, ", gray50=");
        StringFormat.appendParts(builder, gray50Text, ", gray60=", gray60Text, ", gray70=");
        StringFormat.appendParts(builder, gray70Text, ", gray80=", gray80Text, ", gray90=");
        StringFormat.appendParts(builder, gray90Text, ", gray95=", gray95Text, ", gray100=");
        return builder.append(gray100Text).append(")").toString();
    }
}
