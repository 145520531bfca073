/*
 * Mutable pair of longs with value equality. Two objects are equal only when both are exactly
 * LongPair and both fields match. Null is never equal.
 */
package magazine;

public final class LongPair {
    public long first;
    public long second;

    @Override
    public final boolean equals(Object object) {
        boolean isEquals = false;
        if (this == object) {
            isEquals = true;
        }
        else {
            if (object == null) {
                return isEquals;
            }

            if (LongPair.class == object.getClass()) {
                if (this.first == ((LongPair)object).first && this.second == ((LongPair)object).second) {
                    isEquals = true;
                }
            }

        }

        return isEquals;
    }

}
