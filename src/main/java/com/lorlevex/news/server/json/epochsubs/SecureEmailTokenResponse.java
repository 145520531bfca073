package com.lorlevex.news.server.json.epochsubs;

import androidx.annotation.Keep;

import ij.a_2;
import ij.c_2;

/**
 * Keep so this class and its two fields keep their names.
 */
@Keep
public class SecureEmailTokenResponse {
    @a_2
    @c_2("status")
    public String status;

    /**
     * The secure token is read from the "data" key, not a key named after the field.
     */
    @a_2
    @c_2("data")
    public String secureToken;
}
