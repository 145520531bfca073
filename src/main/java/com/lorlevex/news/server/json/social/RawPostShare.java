package com.lorlevex.news.server.json.social;

import ij.a_2;
import ij.c_2;

/**
 * Only the share total; there is no per-user share value here.
 */
public class RawPostShare extends RawPostCountBase {
    /**
     * Share count of this post.
     */
    @a_2
    @c_2("shareCount")
    public int shareCount;
}
