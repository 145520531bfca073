/*
 * Gson reply that carries only the status string.
 */
package com.lorlevex.news.server.json.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadAPNSettingResponse {
    @Expose
    @SerializedName("status")
    public String status;
}
