/*
 * A bit test on a byte and a blank-string check.
 */
package ziputil;

public final class ZipUtil {
    private ZipUtil() {}

    public static boolean isBitSet(byte value, int bit) {
        // Bits count from 0 at the lowest bit, so 0x08 has bit 3 set.
        return (value & (1 << bit)) != 0;
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
