package com.lorlevex.news.server.json.auth;

import androidx.annotation.Keep;

import ij.a_2;
import ij.c_2;

/**
 * Only the two fields below are declared; a body with other members keeps only these.
 */
@Keep
public class CheckEmailConfirmedResponse {
    @a_2
    @c_2("status")
    public String status;

    @a_2
    @c_2("confirmed")
    public int confirmed;
}
