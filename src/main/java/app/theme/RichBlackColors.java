/*
 * Holds four long values as an immutable value object with field-wise equals, a combined hashCode
 * and a labelled toString. The constructor sets all four, and the three methods each cover the
 * same four fields in declaration order, so a field added later must be added to all of them.
 */
package app.theme;

import app.helpers.CommonUtils;
import kotlin.ULong;
import format.TimeFormatter;

public final class RichBlackColors {

    public final long richBlack;
    public final long richBlack80;
    public final long richBlack90;
    public final long richBlack100;

    /**
     * Positional, all-long parameters: a swapped pair compiles unnoticed. Values are stored
     * unchanged.
     */
    public RichBlackColors(long richBlack, long richBlack80, long richBlack90, long richBlack100) {
        this.richBlack = richBlack;
        this.richBlack80 = richBlack80;
        this.richBlack90 = richBlack90;
        this.richBlack100 = richBlack100;
    }

    @Override public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RichBlackColors)) return false;
        RichBlackColors o = (RichBlackColors) obj;
        int stable = TimeFormatter.stable;
        if (richBlack != o.richBlack) return false;
        if (richBlack80 != o.richBlack80) return false;
        if (richBlack90 != o.richBlack90) return false;
        if (richBlack100 != o.richBlack100) return false;
        return true;
    }

    @Override public final int hashCode() {
        int stable = TimeFormatter.stable;
        // With richBlack = 7 the seed is 7 * 31 = 217; the two middle fields then pass through the
        // helper and richBlack100 is added last without a multiplier.
        int result = Long.hashCode(richBlack) * 31;
        result = CommonUtils.hashCombineULong(result, richBlack80, 31);
        result = CommonUtils.hashCombineULong(result, richBlack90, 31);
        return Long.hashCode(richBlack100) + result;
    }

    @Override public final String toString() {
        String richBlackText = TimeFormatter.formatULong(richBlack);
        String richBlack80Text = TimeFormatter.formatULong(richBlack80);
        String richBlack90Text = TimeFormatter.formatULong(richBlack90);
        String richBlack100Text = TimeFormatter.formatULong(richBlack100);
        // The start call's trailing label ", richBlack90=" is followed directly by that field's
        // value in the finishing call, which also closes the parenthesis.
        return CommonUtils.finishBuilder(CommonUtils.startBuilder("RichBlackColors(richBlack=", richBlackText, ", richBlack80=", richBlack80Text, ", richBlack90="), richBlack90Text,
                ", richBlack100=", richBlack100Text, ")");
    }
}
