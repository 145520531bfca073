/*
 * Gson reply carrying a status and, under "data", a list of RawPostCount entries; the list is null
 * when the key is absent.
 */
package com.lorlevex.news.server.json.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RawPostCountResponse {

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("data")
    public List<RawPostCount> rawPostCountList;
}
