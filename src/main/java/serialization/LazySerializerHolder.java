/*
 * Returns the value of CachedSerializerType.cachedSerializer from getValue, cast to Codec.
 */
package serialization;

import decode.Codec;

import org.jetbrains.annotations.NotNull;

public final class LazySerializerHolder {
    @NotNull
    public final Codec serializer() {
        return (Codec) CachedSerializerType.cachedSerializer.getValue();
    }
}
