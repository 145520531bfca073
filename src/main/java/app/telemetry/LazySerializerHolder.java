/*
 * Returns LazySerializerRegistry.INSTANCE.getValue(), cast to cp.a_2, on each serializer() call.
 */
package app.telemetry;

import org.jetbrains.annotations.NotNull;

public final class LazySerializerHolder {
    @NotNull
    public final cp.a_2 serializer() {
        return (cp.a_2) LazySerializerRegistry.INSTANCE.getValue();
    }
}
