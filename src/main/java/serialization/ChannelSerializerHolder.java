/*
 * Returns the codec held in EpisodeFragment.INSTANCE on every serializer call.
 */
package serialization;

import decode.Codec;

import org.jetbrains.annotations.NotNull;

public final class ChannelSerializerHolder {
    @NotNull
    public final Codec serializer() {
        return EpisodeFragment.INSTANCE;
    }
}
