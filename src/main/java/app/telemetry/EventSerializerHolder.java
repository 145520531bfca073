/*
 * Returns EventDataSerializer.INSTANCE, typed as cp.a_2, from serializer().
 */
package app.telemetry;

import org.jetbrains.annotations.NotNull;

public final class EventSerializerHolder {
    @NotNull
    public final cp.a_2 serializer() {
        return EventDataSerializer.INSTANCE;
    }
}
