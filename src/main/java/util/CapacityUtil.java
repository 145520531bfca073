package util;

/** Small arithmetic and formatting steps shared by the value classes. */
public final class CapacityUtil {
    private CapacityUtil() {
    }

    /** The value at x on the line through (x0, y0) with the given slope. */
    public static float linearValue(float x, float x0, float slope, float y0) {
        return y0 + slope * (x - x0);
    }

    /** Adds value's hash to seed and multiplies, as a data class hashCode does per field. */
    public static int combineHash(float value, int seed, int multiplier) {
        return (seed + Float.hashCode(value)) * multiplier;
    }

    /** Adds value to hash and multiplies, as a data class hashCode chains an int field. */
    public static int mixInt(int value, int hash, int multiplier) {
        return (hash + value) * multiplier;
    }

    /** Appends value and the closing character, and returns the text. */
    public static String appendAndClose(StringBuilder builder, float value, char close) {
        builder.append(value);
        builder.append(close);
        return builder.toString();
    }
}
