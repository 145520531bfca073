/*
 * Returns the codec held in ArticleAdapter.INSTANCE on every serializer call.
 */
package serialization;

import decode.Codec;

import org.jetbrains.annotations.NotNull;

public final class MagazineSerializerHolder {
    @NotNull
    public final Codec serializer() {
        return ArticleAdapter.INSTANCE;
    }
}
