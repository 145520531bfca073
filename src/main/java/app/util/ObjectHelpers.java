package app.util;

/** Hash-mixing and toString steps that the value classes' hashCode and toString chain. */
public final class ObjectHelpers {

    private ObjectHelpers() {
    }

    public static int mixLong(int hash, long value, int multiplier) {
        return (hash + Long.hashCode(value)) * multiplier;
    }

    public static int mixBoolean(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }

    public static void appendField(StringBuilder builder, String name, long value, String next) {
        builder.append(name).append(value).append(next);
    }
}
