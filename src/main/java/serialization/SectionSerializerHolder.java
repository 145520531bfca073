/*
 * Returns the codec held in OnboardViewModel.INSTANCE on every serializer call.
 */
package serialization;

import decode.Codec;

import org.jetbrains.annotations.NotNull;

public final class SectionSerializerHolder {
    @NotNull
    public final Codec serializer() {
        return OnboardViewModel.INSTANCE;
    }
}
