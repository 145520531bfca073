package com.lorlevex.news.server.json.social;

import ij.a_2;
import ij.c_2;

/**
 * Wraps a single RawPostLike, not a list like RawPostCountResponse.
 */
public class RawPostLikeResponse {

    @a_2
    @c_2("status")
    public String status;

    /**
     * Post Like data.
     */
    @a_2
    @c_2("data")
    public RawPostLike postLike;
}
