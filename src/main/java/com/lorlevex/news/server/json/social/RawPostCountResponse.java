package com.lorlevex.news.server.json.social;

import ij.a_2;
import ij.c_2;

import java.util.List;

/**
 * The list is null, not empty, when no data is set.
 */
public class RawPostCountResponse {

    @a_2
    @c_2("status")
    public String status;

    @a_2
    @c_2("data")
    public List<RawPostCount> rawPostCountList;
}
