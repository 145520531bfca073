package com.lorlevex.news.server.json.social;

import ij.a_2;
import ij.c_2;

/**
 * Wraps a single RawPostShare under the "data" key.
 */
public class RawPostShareResponse {

    @a_2
    @c_2("status")
    public String status;

    /**
     * Post share data.
     */
    @a_2
    @c_2("data")
    public RawPostShare postShare;
}
