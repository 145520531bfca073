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

    /** prefix followed by number: "getPromoOffer() onResponse: " and 404 give "getPromoOffer() onResponse: 404". */
    public static String prefixNumber(int number, String prefix) {
        return prefix + number;
    }

    /** The element depth places from the top (end) of a list used as a stack: 1 is the last one. */
    public static Object peek(java.util.List<?> stack, int depth) {
        return stack.get(stack.size() - depth);
    }

    /** Like concat: callers from another version name it format. */
    public static String format(String first, Object second) {
        return concat(first, second);
    }

    /** The text of value ("null" for null), as string concatenation gives. */
    public static String formatName(Object value) {
        return String.valueOf(value);
    }

    /** A builder that starts with text. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
