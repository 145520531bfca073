/*
 * Gson-mapped reply of an email-confirmation check: a status string and an integer confirmed
 * value, with @Keep retaining the class.
 */
package com.lorlevex.news.server.json.auth;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class CheckEmailConfirmedResponse {
    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("confirmed")
    public int confirmed;
}
