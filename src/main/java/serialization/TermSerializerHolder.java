/*
 * Returns the codec held in LockRunner.INSTANCE on every serializer call.
 */
package serialization;

import decode.Codec;

import org.jetbrains.annotations.NotNull;

public final class TermSerializerHolder {
    @NotNull
    public final Codec serializer() {
        return LockRunner.INSTANCE;
    }
}
