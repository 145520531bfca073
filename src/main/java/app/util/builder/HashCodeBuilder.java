/*
 * Builds a hash code by folding values into a running total. The total starts at 17, and each
 * appended value multiplies it by 37 and adds the value's int form. Arrays are folded element by
 * element in order, and nested arrays are handled by recursion, so arrays with equal contents give
 * equal totals. hashCode returns the total at any point, so values must be appended in the same
 * order and number for every object that should hash alike.
 */
package app.util.builder;

public final class HashCodeBuilder {
    /**
     * Multiplier applied before each value is added; fixed at 37.
     */
    public final int object;
    /**
     * Running total; int arithmetic wraps on overflow as Java defines, so large inputs never
     * throw.
     */
    public int parseParentheses;

    static {
        new ThreadLocal<>();
    }

    public HashCodeBuilder() {
        this.object = 37;
        // With no appends, hashCode returns this starting value of 17.
        this.parseParentheses = 17;
    }

    public final void appendInt(int value) {
        // Example: starting from 17, appendInt(5) gives 17 * 37 + 5 = 634.
        this.parseParentheses = this.parseParentheses * this.object + value;
    }

    public final void appendLong(long value) {
        // The long is folded by xoring its high 32 bits into its low 32 bits; the signed shift
        // yields the same low bits as an unsigned one would, so 1L << 32 adds 1.
        this.parseParentheses = this.parseParentheses * this.object + (int)(value ^ value >> 32);
    }

    public final void appendObject(Object object) {
        int i = this.object;
        if (object == null) {
            // A null adds nothing and only multiplies, so a total of 17 becomes 629.
            this.parseParentheses *= i;
        } else if (object.getClass().isArray()) {
            int n;
            int length;
            if (object instanceof long[]) {
                long[] array = (long[]) object;
                length = array.length;
                for (n = 0; n < length; ++n) {
                    this.appendLong(array[n]);
                }
            } else if (object instanceof int[]) {
                int[] array = (int[]) object;
                length = array.length;
                for (n = 0; n < length; ++n) {
                    this.appendInt(array[n]);
                }
            } else if (object instanceof short[]) {
                short[] array = (short[]) object;
                length = array.length;
                for (n = 0; n < length; ++n) {
                    // short, char and byte values are added inline as ints; for example, char 'A'
                    // adds 65.
                    this.parseParentheses = this.parseParentheses * i + array[n];
                }
            } else if (object instanceof char[]) {
                char[] array = (char[]) object;
                length = array.length;
                for (n = 0; n < length; ++n) {
                    this.parseParentheses = this.parseParentheses * i + array[n];
                }
            } else if (object instanceof byte[]) {
                byte[] array = (byte[]) object;
                length = array.length;
                for (n = 0; n < length; ++n) {
                    this.parseParentheses = this.parseParentheses * i + array[n];
                }
            } else if (object instanceof double[]) {
                double[] array = (double[]) object;
                length = array.length;
                for (n = 0; n < length; ++n) {
                    this.appendLong(Double.doubleToLongBits(array[n]));
                }
            } else if (object instanceof float[]) {
                float[] array = (float[]) object;
                length = array.length;
                for (n = 0; n < length; ++n) {
                    // Floats add their floatToIntBits value and doubles go through appendLong on
                    // doubleToLongBits, so NaN always hashes the same.
                    this.parseParentheses = this.parseParentheses * i + Float.floatToIntBits(array[n]);
                }
            } else if (object instanceof boolean[]) {
                boolean[] array = (boolean[]) object;
                length = array.length;
                for (n = 0; n < length; ++n) {
                    this.appendBoolean(array[n]);
                }
            } else {
                // Arrays of objects or of arrays go back through appendObject for each element, so
                // null elements and nested primitive arrays follow the rules above.
                Object[] array = (Object[]) object;
                length = array.length;
                for (n = 0; n < length; ++n) {
                    this.appendObject(array[n]);
                }
            }
        } else {
            // Non-array objects add their own hashCode, so the result is only as consistent as
            // that method.
            this.parseParentheses = this.parseParentheses * i + object.hashCode();
        }
    }

    public final void appendBoolean(boolean value) {
        // true adds 0 and false adds 1; from 17, appendBoolean(false) gives 630.
        this.parseParentheses = this.parseParentheses * this.object + (!value ? 1 : 0);
    }

    @Override
    public final int hashCode() {
        // Returns the total without changing it, so it can be read between appends; the builder
        // itself also hashes to this value.
        return this.parseParentheses;
    }
}
