/*
 * Immutable pair of ints, capacity and refillRate, with value equality over both fields and a
 * matching hash.
 */
package com.braze.models.response;

public final class RateLimitEndpointConfig {
    public final int capacity;
    public final int refillRate;

    public RateLimitEndpointConfig(int i, int i2) {
        this.capacity = i;
        this.refillRate = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RateLimitEndpointConfig)) {
            return false;
        }
        RateLimitEndpointConfig rateLimitEndpointConfig = (RateLimitEndpointConfig) obj;
        if (this.capacity != rateLimitEndpointConfig.capacity) {
            return false;
        }
        return this.refillRate == rateLimitEndpointConfig.refillRate;
    }

    @Override
    public final int hashCode() {
        // Gives 31 * capacity + refillRate; for capacity 10 and refillRate 2 that is 312, so equal
        // objects always hash the same.
        return Integer.hashCode(this.refillRate) + (Integer.hashCode(this.capacity) * 31);
    }

    @Override
    public final String toString() {
        // Prints, for example, "RateLimitEndpointConfig(capacity=10, refillRate=2)".
        StringBuilder sb = new StringBuilder("RateLimitEndpointConfig(capacity=");
        sb.append(this.capacity);
        sb.append(", refillRate=");
        sb.append(this.refillRate);
        sb.append(')');
        return sb.toString();
    }
}
