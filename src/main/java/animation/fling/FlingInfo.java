/*
 * Immutable record of one fling: its duration, starting velocity and distance, compared by value.
 */
package animation.fling;

import util.CapacityUtil;

public final class FlingInfo {
    public final float distance;
    public final long duration;
    public final float initialVelocity;

    /**
     * The argument order here (duration, velocity, distance) differs from the order in toString
     * and in the fields.
     */
    public FlingInfo(long duration, float initialVelocity, float distance) {
        this.initialVelocity = initialVelocity;
        this.distance = distance;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlingInfo)) {
            return false;
        }
        FlingInfo flingInfo = (FlingInfo) obj;
        // Float.compare rather than == makes NaN equal to itself and keeps 0.0 and -0.0 apart,
        // matching Float.hashCode so equal objects hash alike.
        if (Float.compare(this.initialVelocity, flingInfo.initialVelocity) == 0) {
            return (Float.compare(this.distance, flingInfo.distance) == 0) && this.duration == flingInfo.duration;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hash is built from the velocity hash times 31 combined with distance, then the duration
        // hash is added.
        int hash = CapacityUtil.combineHash(this.distance, Float.hashCode(this.initialVelocity) * 31, 31);
        return Long.hashCode(this.duration) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("FlingInfo(initialVelocity=");
        sb.append(this.initialVelocity);
        sb.append(", distance=");
        sb.append(this.distance);
        sb.append(", duration=");
        sb.append(this.duration);
        sb.append(')');
        return sb.toString();
    }
}
