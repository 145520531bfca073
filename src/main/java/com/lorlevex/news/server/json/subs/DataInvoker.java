package com.lorlevex.news.server.json.subs;

import kotlin.jvm.functions.Function0;

/**
 * A Function0 that calls one of two static Data accessors, chosen once at construction.
 */
public final class DataInvoker implements Function0 {
    // Selects which Data accessor invoke() calls.
    public final int kind;
    public final GetAccessibleForUserResponse.Data data;

    /**
     * The prefix argument is stored as kind.
     */
    public DataInvoker(GetAccessibleForUserResponse.Data data, int prefix) {
        this.kind = prefix;
        this.data = data;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects isMovieOf. Every other value, including negatives, falls through to
        // expiredTimeOf.
        switch (kind) {
            case 0:
                return GetAccessibleForUserResponse.Data.isMovieOf(data);
            default:
                return GetAccessibleForUserResponse.Data.expiredTimeOf(data);
        }
    }
}
