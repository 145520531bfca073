/*
 * Builds two 256-entry lookup tables that map a character code to its six-bit value, one for the
 * standard alphabet and one for the URL-safe alphabet.
 */
package app.encoding;

import kotlin.collections.ArraysKt;

public final class Base64Tables {
    public static final int[] standardDecodeTable;
    public static final int[] urlSafeDecodeTable;

    static {
        int i = 0;

        // The table is sized 256 so that any byte value can index it directly.
        int[] standard = new int[256];
        standardDecodeTable = standard;
        ArraysKt.u(-1, standard);
        for (int i2 = 0; i2 < 64; i2++) {
            // Each of the 64 alphabet characters maps to its position, 0 through 63.
            standardDecodeTable[HttpResult.standardAlphabet[i2]] = i2;
        }
        // -2 marks the padding character '='.
        standardDecodeTable[61] = -2;
        int[] urlSafe = new int[256];
        urlSafeDecodeTable = urlSafe;
        ArraysKt.u(-1, urlSafe);
        while (i < 64) {
            urlSafeDecodeTable[HttpResult.urlSafeAlphabet[i]] = i;
            i++;
        }
        urlSafeDecodeTable[61] = -2;
    }
}
