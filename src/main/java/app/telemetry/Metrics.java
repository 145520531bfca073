/*
 * Holds a single final boolean, enabled, which is false unless the bitmask constructor says it was
 * present. Equality and hashing look only at that flag, and toString prints Metrics(enabled=…).
 * The static Companion's serializer() returns SessionDataSerializer.INSTANCE.
 */
package app.telemetry;

import org.jetbrains.annotations.NotNull;

@cp.e_2
public final class Metrics {
    @NotNull
    public static final MetricsSerializerCompanion Companion = new MetricsSerializerCompanion();
    public final boolean enabled;

    public Metrics() {
        enabled = false;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Metrics)) {
            return false;
        }
        Metrics metrics = (Metrics) other;
        return enabled == metrics.enabled;
    }

    @Override
    public final int hashCode() {
        // Gives 1 for true and 0 for false; the ternary on the next line leaves that result
        // unchanged.
        int hash = this.enabled ? 1 : 0;
        return hash != 0 ? 1 : hash;
    }

    @Override
    public final String toString() {
        return "Metrics(enabled=" + enabled + ")";
    }

    // Deserialization constructor; bit 0 of seenFields tells whether enabled was present.
    public Metrics(int seenFields, boolean enabled) {
        // For example, seenFields 2 has bit 0 clear, so enabled stays false whatever is passed;
        // seenFields 3 keeps the given value.
        if ((seenFields & 1) == 0) {
            this.enabled = false;
            return;
        }
        this.enabled = enabled;
    }
}
