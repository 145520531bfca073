/*
 * Static lookups and string joins. signatureCode and compressionCode index fixed arrays by their
 * argument, the two AES methods return their argument unchanged, and prefixed joins two values.
 */
package support;

/** Shared helpers: string prefixing and the codes of the zip enums' 1-based ordinals. */
public final class Outlined {
    private Outlined() {}

    private static final long[] SIGNATURES = {
        0L, 0x04034b50L, 0x08074b50L, 0x02014b50L, 0x06054b50L, 0x08074b50L, 0x05054b50L,
        0x08064b50L, 0x08074b50L, 0x07064b50L, 0x06064b50L, 0x0001L, 0x9901L
    };
    private static final int[] COMPRESSION_CODES = {-1, 0, 8, 99};

    public static String prefixed(Object value, String prefix) {
        return prefix + value;
    }

    public static long signatureCode(int signature) {
        // An index below zero or past the table's last entry throws
        // ArrayIndexOutOfBoundsException, and nothing clamps it.
        return SIGNATURES[signature];
    }

    public static int compressionCode(int method) {
        return COMPRESSION_CODES[method];
    }

    public static int aesVersionCode(int version) {
        return version;
    }

    public static int aesStrengthCode(int strength) {
        return strength;
    }
}
