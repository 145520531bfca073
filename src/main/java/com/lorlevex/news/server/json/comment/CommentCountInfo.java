package com.lorlevex.news.server.json.comment;

import ij.a_2;
import ij.c_2;

/**
 * Boxed id, so it can be null, while count is a primitive that defaults to 0.
 */
public class CommentCountInfo {
    @a_2
    @c_2("id")
    public Long id;

    @a_2
    @c_2("url")
    public String url;

    @a_2
    @c_2("count")
    public int count;
}
