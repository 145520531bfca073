/*
 * Returns BatchSerializer.INSTANCE, typed as cp.a_2, from serializer().
 */
package app.telemetry;

import org.jetbrains.annotations.NotNull;

public final class BatchSerializerHolder {
    @NotNull
    public final cp.a_2 serializer() {
        return BatchSerializer.INSTANCE;
    }
}
