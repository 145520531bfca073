/*
 * Compares pairs of values one append call at a time and keeps a running result in isEquals. The
 * result starts true, and once a pair differs it stays false, because every append then returns
 * without comparing. Object pairs are matched by reference first, then by null, then by equals for
 * non-arrays. Arrays must share the exact runtime class and length and are compared element by
 * element, with arrays of objects or of arrays handled by recursion. Floating point values compare
 * by their bit patterns. Callers read isEquals after the last append.
 */
package app.util.builder;

import java.util.ArrayList;

public final class EqualsBuilder {
    /**
     * Running result; only the constructor sets it to true, and the appends can only keep it or
     * turn it false.
     */
    public boolean isEquals;

    static {
        new ThreadLocal<>();
    }

    public final void appendInt(int lhs, int rhs) {
        // Returning at once keeps an earlier mismatch final, so a later equal pair cannot turn
        // false back to true.
        if (!this.isEquals) {
            return;
        } else {
            this.isEquals = lhs == rhs;
        }
    }

    public final void appendLong(long lhs, long rhs) {
        if (!this.isEquals) {
            return;
        } else {
            this.isEquals = lhs == rhs;
        }
    }

    public final void appendObject(Object lhs, Object rhs) {
        // Same-reference pairs, including two nulls, count as equal with no further checks; a
        // single null makes the result false.
        if (this.isEquals && lhs != rhs) {
            if (lhs == null || rhs == null) {
                this.isEquals = false;
            } else {
                int i;
                // Non-arrays use lhs.equals(rhs), so the result follows the left value's equals;
                // for example Integer 1 against Long 1 gives false.
                if (!lhs.getClass().isArray()) {
                    this.isEquals = lhs.equals(rhs);
                } else if (lhs.getClass() != rhs.getClass()) {
                    this.isEquals = false;
                } else {
                    // Each primitive branch below is chosen by the array class, and it checks
                    // length before any element; {1,2} against {1,2,3} is false with no element
                    // read.
                    if (lhs instanceof long[]) {
                        long[] lhsArray = (long[]) lhs;
                        long[] rhsArray = (long[]) rhs;
                        // These checks repeat the outer ones. With equal lengths the loop walks
                        // the indexes in order, and two empty arrays end the loop at once and stay
                        // equal.
                        if (this.isEquals && lhsArray != rhsArray) {
                            if (lhsArray.length != rhsArray.length) {
                                this.isEquals = false;
                            } else {
                                i = 0;
                                while (i < lhsArray.length) {
                                    // The loop also stops at the first mismatch, so in {1,2,3}
                                    // against {1,9,3} the third pair is never compared.
                                    if (!this.isEquals) break;
                                    this.appendLong(lhsArray[i], rhsArray[i]);
                                    ++i;
                                }
                            }
                        }
                    } else if (lhs instanceof int[]) {
                        int[] lhsArray = (int[]) lhs;
                        int[] rhsArray = (int[]) rhs;
                        if (this.isEquals && lhsArray != rhsArray) {
                            if (lhsArray.length != rhsArray.length) {
                                this.isEquals = false;
                            } else {
                                i = 0;
                                while (i < lhsArray.length) {
                                    if (!this.isEquals) break;
                                    this.appendInt(lhsArray[i], rhsArray[i]);
                                    ++i;
                                }
                            }
                        }
                    } else if (lhs instanceof short[]) {
                        short[] lhsArray = (short[]) lhs;
                        short[] rhsArray = (short[]) rhs;
                        if (this.isEquals && lhsArray != rhsArray) {
                            if (lhsArray.length != rhsArray.length) {
                                this.isEquals = false;
                            } else {
                                i = 0;
                                // The short, char and byte branches compare with == inline instead
                                // of calling appendInt, with the same outcome, since both sides
                                // widen to int.
                                while (i < lhsArray.length && this.isEquals) {
                                    this.isEquals = lhsArray[i] == rhsArray[i];
                                    ++i;
                                }
                            }
                        }
                    } else if (lhs instanceof char[]) {
                        char[] lhsArray = (char[]) lhs;
                        char[] rhsArray = (char[]) rhs;
                        if (this.isEquals && lhsArray != rhsArray) {
                            if (lhsArray.length != rhsArray.length) {
                                this.isEquals = false;
                            } else {
                                i = 0;
                                while (i < lhsArray.length && this.isEquals) {
                                    this.isEquals = lhsArray[i] == rhsArray[i];
                                    ++i;
                                }
                            }
                        }
                    } else if (lhs instanceof byte[]) {
                        byte[] lhsArray = (byte[]) lhs;
                        byte[] rhsArray = (byte[]) rhs;
                        if (this.isEquals && lhsArray != rhsArray) {
                            if (lhsArray.length != rhsArray.length) {
                                this.isEquals = false;
                            } else {
                                i = 0;
                                while (i < lhsArray.length && this.isEquals) {
                                    this.isEquals = lhsArray[i] == rhsArray[i];
                                    ++i;
                                }
                            }
                        }
                    } else if (lhs instanceof double[]) {
                        double[] lhsArray = (double[]) lhs;
                        double[] rhsArray = (double[]) rhs;
                        if (this.isEquals && lhsArray != rhsArray) {
                            if (lhsArray.length != rhsArray.length) {
                                this.isEquals = false;
                            } else {
                                i = 0;
                                while (i < lhsArray.length) {
                                    if (!this.isEquals) break;
                                    // Doubles compare by doubleToLongBits, so NaN matches NaN
                                    // while 0.0 and -0.0 differ, unlike a plain == comparison.
                                    this.appendLong(Double.doubleToLongBits(lhsArray[i]), Double.doubleToLongBits(rhsArray[i]));
                                    ++i;
                                }
                            }
                        }
                    } else if (lhs instanceof float[]) {
                        float[] lhsArray = (float[]) lhs;
                        float[] rhsArray = (float[]) rhs;
                        if (this.isEquals && lhsArray != rhsArray) {
                            if (lhsArray.length != rhsArray.length) {
                                this.isEquals = false;
                            } else {
                                i = 0;
                                while (i < lhsArray.length) {
                                    if (!this.isEquals) break;
                                    // Floats use floatToIntBits in the same way: NaN matches NaN,
                                    // and 0.0f differs from -0.0f.
                                    this.appendInt(Float.floatToIntBits(lhsArray[i]), Float.floatToIntBits(rhsArray[i]));
                                    ++i;
                                }
                            }
                        }
                    } else if (lhs instanceof boolean[]) {
                        boolean[] lhsArray = (boolean[]) lhs;
                        boolean[] rhsArray = (boolean[]) rhs;
                        if (this.isEquals && lhsArray != rhsArray) {
                            if (lhsArray.length != rhsArray.length) {
                                this.isEquals = false;
                            } else {
                                i = 0;
                                while (i < lhsArray.length) {
                                    if (!this.isEquals) break;
                                    this.appendBoolean(lhsArray[i], rhsArray[i]);
                                    ++i;
                                }
                            }
                        }
                    } else {
                        // Every other array class is an Object array here, including int[][],
                        // whose elements go back through appendObject; {{1},{1,2}} against
                        // {{1},{1,3}} ends false at the last inner element.
                        Object[] lhsArray = (Object[]) lhs;
                        Object[] rhsArray = (Object[]) rhs;
                        if (this.isEquals && lhsArray != rhsArray) {
                            if (lhsArray.length != rhsArray.length) {
                                this.isEquals = false;
                            } else {
                                i = 0;
                                while (i < lhsArray.length) {
                                    if (!this.isEquals) break;
                                    this.appendObject(lhsArray[i], rhsArray[i]);
                                    ++i;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public EqualsBuilder() {
        new ArrayList<>().add(String.class);
        // Starting true means a builder with no appends reports equal.
        this.isEquals = true;
    }

    public final void appendBoolean(boolean lhs, boolean rhs) {
        // Follows the same rule as the other primitive appends, comparing only while the running
        // result is still true.
        if (!this.isEquals) {
            return;
        } else {
            this.isEquals = lhs == rhs;
        }
    }
}
