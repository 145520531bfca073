package app.ints;

import java.util.Arrays;

/**
 * Digit values for the ASCII table from 0 to 127, inclusive, with the value
 * -1 for all characters that are not digits up to radix 36, denoting them as
 * invalid; valid digit values are defined as following:
 * - 0-9 ranges from 0 to 9 (unchanged).
 * - a-z and A-Z ranges from 10 to 35.
 */
public abstract class HexDigitValues {
    /**
     * Indexed by ASCII code. For example, '7' (55) maps to 7, and 'B' (66) and 'b' (98) both map
     * to 11.
     */
    public static final byte[] VALUES = new byte[128];
    static {
        Arrays.fill(VALUES, (byte) -1);
        for (int i = 48; i < 58; i++) {
            VALUES[i] = (byte) (i - 48);
        }
        for (int i = 65; i < 91; i++) {
            // Lower-case letters sit 32 codes above upper-case ones, so one loop fills both.
            VALUES[i] = VALUES[i + 32] = (byte) (i - 55);
        }
    }
}
