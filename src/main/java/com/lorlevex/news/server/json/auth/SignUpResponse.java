/*
 * Gson model of the sign-up reply: a status and error, nested data with the new user's identity,
 * token and expiry, and metadata holding a new-user flag. genericError builds a failed instance
 * locally, and isSuccess tests the status string. toString prints the status and the data block,
 * formatting the expiry with digit grouping.
 */
package com.lorlevex.news.server.json.auth;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

public class SignUpResponse {
    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("error")
    public String error;

    @SerializedName("data")
    public SignupResponseData data;

    @SerializedName("metadata")
    public MetaData metaData;

    /**
     * Create one failed response.
     */
    public static SignUpResponse genericError() {
        // data and metaData stay null, so isSuccess returns false and callers should check it
        // before reading data.
        SignUpResponse result = new SignUpResponse();
        result.status = "failed";
        result.error = "";  // generic error.
        return result;
    }

    public boolean isSuccess() {
        // Case-sensitive match on "ok"; a null status gives false.
        return "ok".equals(status);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints status then data; metaData is not printed, and a null data leaves a trailing
        // space, e.g. "status failed ".
        return new StringBuilder().append("status ")
            .append(status)
            .append(" ")
            .append(data != null ? data.toString() : "")
            .toString();
    }

    public static class SignupResponseData {
        @SerializedName("userID")
        public String userId;

        @SerializedName("userEmail")
        public String userEmail;

        @SerializedName("userFirstName")
        public String userFirstName;

        @SerializedName("userLastName")
        public String userLastName;

        @SerializedName("userRegistrationDateTimestamp")
        public long registerTimeInSeconds;

        @SerializedName("token")
        public String authToken;

        /**
         * Boxed Long, null when the key is absent, unlike the primitive long fields, which default
         * to 0.
         */
        @SerializedName("newUserId")
        public Long newUserId;

        @SerializedName("expireat")
        public long tokenExpireTimeInSeconds;

        @SerializedName("userConfirmed")
        public int emailConfirmed;

        @SerializedName("sessionid")
        public String sessionId;


        @NonNull
        @Override
        public String toString() {

            // Groups digits in threes with the default locale's separator, e.g. 1700000000 becomes
            // "1,700,000,000" in an English locale; a new formatter is built on each call.
            DecimalFormat df = new DecimalFormat("#,###");
            String expireTimeString = df.format(tokenExpireTimeInSeconds);

            return new StringBuilder()
                    .append("userID: ").append(userId).append(" ")
                    .append(userEmail)
                    .append(" name ").append(userFirstName).append(" ").append(userLastName)
                    .append(", expireAt: ").append(expireTimeString)
                    .append(", token: ").append(authToken)
                    .toString();
        }
    }

    /**
     * Only isNewUser is mapped; a missing key leaves it false.
     */
    public static class MetaData {
        @SerializedName("isNewUser")
        public boolean isNewUser;
    }
}
