/*
 * Exposes values[start, end) of an int array as a fixed-size List of Integer that reads and writes
 * the array in place. Indexes taken and returned are relative to start, so each method adds or
 * subtracts start to reach the array. subList builds another view on the same array.
 */
package app.ints;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import com.google.common.base.Preconditions;
import app.util4.AppUtils;

/**
 * Fixed-size list view over a range of an int[] array. Setting an element
 * writes through to the wrapped array, provided the new value is an Integer
 * instance. No element insertion or removals are allowed.
 * 
 * Args:
 *   wrapped_data: Array to wrap.
 *   start: Starting index in the wrapped array.
 *   end: End index (exclusive) in the wrapped array.
 * 
 * Attributes:
 *   end: End index (exclusive) in the wrapped array.
 *   start: Starting index in the wrapped array.
 *   values: Wrapped array instance.
 */
public final class IntArrayView extends AbstractList implements
        RandomAccess, Serializable {
    public final int end;
    public final int start;
    public final int[] values;

    /**
     * Bounds are not checked here; callers must keep 0 <= start <= end <= values.length.
     */
    public IntArrayView(final int[] wrapped_data, final int start, final int end) {
        this.values = wrapped_data;
        this.start = start;
        this.end = end;
    }

    @Override public final boolean
    contains(final Object i) {
        // Non-Integer arguments, null included, give false.
        return (i instanceof Integer)
                && (AppUtils.indexOfInRange(this.values, (int) i,
                        this.start, this.end) != -1);
    }

    @Override public final boolean
    equals(final Object array) {
        if (array == this) {
            return true;
        }
        // Two views are compared directly on their arrays, each offset by its own start. Any other
        // object falls back to AbstractList.equals.
        if (array instanceof IntArrayView) {
            final var values = ((IntArrayView) array).values;
            final var size = this.size();
            if (((IntArrayView) array).size() == size) {
                final var start = this.start;
                final var array_start = ((IntArrayView) array).start;
                for (int i = 0; i < size; i++) {
                    if (this.values[start + i] != values[array_start + i]) {
                        return false;
                    }
                }
            } else {
                return false;
            }
            return true;
        }
        return super.equals(array);
    }

    @Override public final Object
    get(final int index) {
        Preconditions.checkElementIndex(index, this.size());
        return this.values[this.start + index];
    }

    @Override public final int
    hashCode() {
        // Matches List.hashCode because an Integer hashes to its value.
        int result = 1;
        final int end = this.end;
        for (int i = this.start; i < end; i++) {
            result = (31 * result) + this.values[i];
        }
        return result;
    }

    @Override public final int
    indexOf(final Object i) {
        if (i instanceof Integer) {
            final int index = AppUtils.indexOfInRange(this.values,
                    (int) i, this.start, this.end);
            if (index >= 0) {
                // With start 3, a hit at array index 5 returns 2.
                return index - this.start;
            }
        }
        return -1;
    }

    @Override public final boolean
    isEmpty() {
        return this.end == this.start;
    }

    @Override public final int
    lastIndexOf(final Object i) {
        if (i instanceof Integer) {
            int index = this.end - 1;
            // With no match, index stops at start - 1, so the result is -1 either way: start 2
            // leaves index 1, and 1 - 2 = -1.
            while ((index >= this.start)
                    && (this.values[index] != (int) i)) {
                index--;
            }
            return ((index >= 0) ? index - this.start : -1);
        }
        return -1;
    }

    @Override public final Object
    set(int index, final Object i) {
        // The cast runs before the index check, so a non-Integer throws ClassCastException. A null
        // value fails unboxing at the write below, which leaves the array unchanged.
        final var value = (Integer) i;
        Preconditions.checkElementIndex(index, this.size());
        // index is turned into an array index in place; the old value is read before the write and
        // then returned.
        final int stored = this.values[index = this.start + index];
        this.values[index] = value;
        return stored;
    }

    @Override public final int
    size() {
        return this.end - this.start;
    }

    @Override public final List
    subList(final int start, final int end) {
        // An empty range returns Collections.emptyList(), not a view. Otherwise the bounds shift
        // by this.start, so subList(1, 3) on a view starting at 4 covers array indexes 5 and 6.
        Preconditions.checkPositionIndexes(start, end, this.size());
        return (start == end) ? Collections.emptyList()
                : new IntArrayView(this.values, start + this.start,
                        end + this.start);
    }

    @Override public final String
    toString() {
        final var builder = new StringBuilder(5 * this.size());
        builder.append('[');
        final var end = this.end;
        final var values = this.values;
        // An empty slice prints "[]"; otherwise ", " goes before each element after the first.
        if (this.start < end) {
            builder.append(values[this.start]);
        }
        for (int i = this.start + 1; i < end; i++) {
            builder.append(", ");
            builder.append(values[i]);
        }
        builder.append(']');
        return builder.toString();
    }
}
