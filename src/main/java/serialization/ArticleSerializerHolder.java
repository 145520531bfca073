/*
 * Returns the codec held in ConsentVendors.INSTANCE on every serializer call.
 */
package serialization;

import decode.Codec;

import org.jetbrains.annotations.NotNull;

public final class ArticleSerializerHolder {
    @NotNull
    public final Codec serializer() {
        return ConsentVendors.INSTANCE;
    }
}
