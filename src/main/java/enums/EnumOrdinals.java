package enums;

/** The 1-based ordinals of a zip enum with the given number of values. */
public final class EnumOrdinals {
    private EnumOrdinals() {}

    public static int[] values(int count) {
        int[] ordinals = new int[count];
        for (int i = 0; i < count; i++) {
            ordinals[i] = i + 1;
        }
        return ordinals;
    }
}
