package com.lorlevex.news.server.json.social;

import ij.a_2;
import ij.c_2;

/**
 * Wraps a single RawPostRead under the "data" key.
 */
public class RawPostReadResponse {

    @a_2
    @c_2("status")
    public String status;

    /**
     * Post read data.
     */
    @a_2
    @c_2("data")
    public RawPostRead postRead;
}
