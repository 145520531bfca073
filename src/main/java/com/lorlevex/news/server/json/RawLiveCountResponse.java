/*
 * Gson model of a live online-count reply: a status string and a data object carrying the count,
 * an interval value and an id. Absent keys leave data null or its ints at zero.
 */
package com.lorlevex.news.server.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawLiveCountResponse {
    @Expose @SerializedName("status")
    public String status;
    @Expose @SerializedName("data")
    public Data data;

    public static class Data {
        @Expose @SerializedName("liveCount")
        public int liveCount;               // the total number of online users
        @Expose @SerializedName("interval")
        public int intervalSec;
        @Expose @SerializedName("id")
        public String id;
    }
}
