package com.lorlevex.news.server.json.epochsubs;

import ij.a_2;
import ij.c_2;

/**
 * Status is "ok" on success; state is kept as a separate string.
 */
public class RewardClaimResponse {

    @a_2
    @c_2("status")
    public String status;

    @a_2
    @c_2("state")
    public String state;


    public boolean isOK() {
        // Only exactly "ok" returns true; null or other values return false.
        return this.status != null && "ok".equals(this.status);
    }

}
