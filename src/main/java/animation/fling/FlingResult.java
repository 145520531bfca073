/*
 * Immutable pair returned by FlingCurve.computeFling: the interpolated curve value and the slope
 * of the table segment it came from, compared by value.
 */
package animation.fling;

import util.CapacityUtil;

public final class FlingResult {
    public final float distanceCoefficient;
    public final float velocityCoefficient;

    public FlingResult(float distanceCoefficient, float velocityCoefficient) {
        this.distanceCoefficient = distanceCoefficient;
        this.velocityCoefficient = velocityCoefficient;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlingResult)) {
            return false;
        }
        FlingResult flingResult = (FlingResult) obj;
        // Float.compare keeps equals consistent with the Float.hashCode used below, including for
        // NaN and signed zero.
        if (Float.compare(this.distanceCoefficient, flingResult.distanceCoefficient) == 0) {
            return Float.compare(this.velocityCoefficient, flingResult.velocityCoefficient) == 0;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hash is velocity hash + 31 * distance hash, so swapping the two values generally changes
        // it.
        return Float.hashCode(this.velocityCoefficient) + Float.hashCode(this.distanceCoefficient) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("FlingResult(distanceCoefficient=");
        sb.append(this.distanceCoefficient);
        sb.append(", velocityCoefficient=");
        return CapacityUtil.appendAndClose(sb, this.velocityCoefficient, ')');
    }
}
