/*
 * Returns ProcessorSerializer.INSTANCE, typed as cp.a_2, from serializer().
 */
package app.telemetry;

import org.jetbrains.annotations.NotNull;

public final class ProcessorSerializerHolder {
    @NotNull
    public final cp.a_2 serializer() {
        return ProcessorSerializer.INSTANCE;
    }
}
