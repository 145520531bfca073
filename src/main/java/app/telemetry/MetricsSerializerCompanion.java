/*
 * Returns SessionDataSerializer.INSTANCE, typed as cp.a_2, from serializer().
 */
package app.telemetry;

import org.jetbrains.annotations.NotNull;

public final class MetricsSerializerCompanion {
    @NotNull
    public final cp.a_2 serializer() {
        return SessionDataSerializer.INSTANCE;
    }
}
