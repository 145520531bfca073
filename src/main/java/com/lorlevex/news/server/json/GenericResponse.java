package com.lorlevex.news.server.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A JSON object carrying the status of the API request and an error message.
 */
public class GenericResponse {
    /**
     * Gson leaves either field null when it is absent from the JSON.
     */
    @Expose @SerializedName("status")
    public String status;
    @Expose @SerializedName("error")
    public String error;
}
