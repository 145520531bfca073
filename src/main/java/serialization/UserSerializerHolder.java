/*
 * Returns the codec held in ClickListener.INSTANCE on every serializer call.
 */
package serialization;

import decode.Codec;

import org.jetbrains.annotations.NotNull;

public final class UserSerializerHolder {
    @NotNull
    public final Codec serializer() {
        return ClickListener.INSTANCE;
    }
}
