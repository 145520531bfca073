/*
 * Gson reply whose JSON "data" value is the token string itself, read into secureToken beside the
 * status; @Keep retains the class.
 */
package com.lorlevex.news.server.json.epochsubs;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SecureEmailTokenResponse {
    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("data")
    public String secureToken;
}
