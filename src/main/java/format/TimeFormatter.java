package format;

/** Formatting of the raw values that the theme's colour classes hold. */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** The stability flags of the colour classes: all their fields are final, so 0. */
    public static final int stable = 0;

    /** The value read as an unsigned 64-bit number, as Kotlin prints a ULong. */
    public static String formatULong(long value) {
        return Long.toUnsignedString(value);
    }
}
