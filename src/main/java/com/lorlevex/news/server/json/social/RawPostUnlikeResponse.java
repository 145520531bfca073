package com.lorlevex.news.server.json.social;

import ij.a_2;
import ij.c_2;

/**
 * Reuses RawPostLike for the data, so the unlike result has the same shape as a like.
 */
public class RawPostUnlikeResponse {

    @a_2
    @c_2("status")
    public String status;

    @a_2
    @c_2("data")
    public RawPostLike postLike;
}
