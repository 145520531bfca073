package com.lorlevex.news.server.json.subs;

import kotlin.jvm.functions.Function0;

/**
 * A Function0 that calls one of two Data accessors, chosen once at construction.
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
        // Only 0 selects isMovie. Every other value, including negatives, falls through to
        // expiredTime.
        switch (kind) {
            case 0:
                return data.isMovie();
            default:
                return data.getExpiredTime();
        }
    }
}
