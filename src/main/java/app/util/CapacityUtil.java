package app.util;

/** Hash-mixing step for an int field, as Bookmark.hashCode chains it: (hash + value) * multiplier. */
public final class CapacityUtil {

    private CapacityUtil() {
    }

    public static int mixInt(int value, int hash, int multiplier) {
        return (hash + value) * multiplier;
    }
}
