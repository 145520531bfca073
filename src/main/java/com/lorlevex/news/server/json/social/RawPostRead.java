package com.lorlevex.news.server.json.social;

import ij.a_2;
import ij.c_2;

/**
 * The key here is "myRead", while RawPostCount uses "myread".
 */
public class RawPostRead extends RawPostCountBase {
    /**
     * Total read count of this post.
     */
    @a_2
    @c_2("readCount")
    public int readCount;

    @a_2
    @c_2("myRead")
    public int myRead;
}
