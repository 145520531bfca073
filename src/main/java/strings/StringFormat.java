package strings;

/** Steps of the generated toString methods: text is appended in the order given. */
public final class StringFormat {
    private StringFormat() {
    }

    /** Appends the four parts to builder, in order. */
    public static void appendParts(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    /** The text of first followed by that of second ("null" for null), as string concatenation gives. */
    public static String concat(Object first, Object second) {
        return String.valueOf(first) + second;
    }

    /** Like concat: callers from another version name it format. */
    public static String format(String first, Object second) {
        return concat(first, second);
    }
}
