package com.lorlevex.news.server.json.social;

import ij.a_2;
import ij.c_2;

/**
 * Post like count.
 */
public class RawPostLike extends RawPostCountBase {
    @a_2
    @c_2("likeCount")
    public int likeCount;
}
