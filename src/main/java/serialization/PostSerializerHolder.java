/*
 * Returns the codec held in ArticleGroupAdapter.INSTANCE on every serializer call.
 */
package serialization;

import decode.Codec;

import org.jetbrains.annotations.NotNull;

public final class PostSerializerHolder {
    @NotNull
    public final Codec serializer() {
        return ArticleGroupAdapter.INSTANCE;
    }
}
