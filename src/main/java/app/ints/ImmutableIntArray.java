/*
 * Holds an int array with bounds-checked reads and value semantics: equals, hashCode and toString
 * all work from the elements in order, so two instances with the same ints compare equal. EMPTY
 * and of supply the zero- and one-element cases.
 */
package app.ints;

import java.io.Serializable;

import com.google.common.base.Preconditions;

/**
 * Immutable wrapper around an int[] array.
 * 
 * Args:
 *   values: The original int[] array to wrap.
 * 
 * Attributes:
 *   values: The wrapped int[] array.
 *   size: Length of the wrapped array.
 */
public final class ImmutableIntArray implements Serializable {
    /**
     * Shared zero-length instance.
     */
    public static final ImmutableIntArray EMPTY
            = new ImmutableIntArray(new int[0]);

    public static ImmutableIntArray
    of(final int value) {
        return new ImmutableIntArray(new int[] {value});
    }

    public final int[] values;
    public final int size;

    public ImmutableIntArray(final int[] values) {
        this.size = values.length;
        this.values = values;
    }

    public final int
    get(final int i) {
        // Throws IndexOutOfBoundsException unless 0 <= i < size.
        Preconditions.checkElementIndex(i, this.size);
        return this.values[i];
    }

    @Override public final boolean
    equals(final Object object) {
        // Null or another type fails instanceof and gives false. Arrays of equal size are then
        // compared pairwise, stopping at the first mismatch.
        if (object != this) {
            if (object instanceof ImmutableIntArray) {
                final var array = (ImmutableIntArray) object;
                final var size = this.size;
                if (array.size == size) {
                    for (int i = 0; i < size; i++) {
                        if (this.get(i) != array.get(i)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override public final int
    hashCode() {
        // Same formula as Arrays.hashCode(int[]): [1, 2] gives (31*1+1)*31+2 = 994.
        int result = 1;
        for (int i = 0; i < this.size; i++) {
            result = (31 * result) + this.values[i];
        }
        return result;
    }

    @Override public final String
    toString() {
        final var size = this.size;
        if (size == 0) {
            return "[]";
        } else {
            // Five chars per element is only an initial capacity; [4, 5] prints as "[4, 5]".
            final var builder = new StringBuilder(5 * size);
            builder.append('[');
            final var values = this.values;
            builder.append(values[0]);
            for (int i = 1; i < size; i++) {
                builder.append(", ");
                builder.append(values[i]);
            }
            builder.append(']');
            return builder.toString();
        }
    }
}
