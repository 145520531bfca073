/*
 * Returns the codec held in TagSerializer.INSTANCE on every serializer call.
 */
package serialization;

import decode.Codec;

import org.jetbrains.annotations.NotNull;

public final class TagSerializerHolder {
    @NotNull
    public final Codec serializer() {
        return TagSerializer.INSTANCE;
    }
}
