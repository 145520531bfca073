/*
 * Gson model of the login reply: a status and error, nested data with the user's identity, token
 * and expiry, and metadata with a new-user flag and an optional geo block. isSuccess tests the
 * status string, and genericError builds a failed instance locally. Each nested class has its own
 * toString, and the outer ones print a null nested part as empty text.
 */
package com.lorlevex.news.server.json.auth;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("error")
    public String error;

    @SerializedName("data")
    public LoginResponseData data;

    @SerializedName("metadata")
    public LoginResponseMetaData metadata;


    /**
     * Create one failed response.
     */
    public static LoginResponse genericError() {
        // data and metadata stay null here, so a caller must check isSuccess, which returns false
        // for "failed", before reading them.
        LoginResponse result = new LoginResponse();
        result.status = "failed";
        result.error = "";  // genric error.
        return result;
    }

    public boolean isSuccess() {
        // Exact, case-sensitive match on "ok"; a null status or any other value gives false.
        return "ok".equals(status);
    }

    @NonNull
    @Override
    public String toString() {
        // Only status and the nested parts are printed; error is left out.
        StringBuilder result = new StringBuilder()
                .append("status ").append(status)
                .append(", data: ")
                .append(this.data != null ? this.data.toString() : "")
                .append(", metadata: ")
                .append(this.metadata != null ? this.metadata.toString() : "");
        return result.toString();
    }

    public static class LoginResponseData {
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
         * Boxed Long, so a missing or null key leaves it null rather than 0, unlike the primitive
         * long fields here, which default to 0.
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
            // Prints id, email, names and token; registration time, expiry, confirmation,
            // newUserId and sessionId are not printed.
            return new StringBuilder()
                    .append("userID: ").append(userId).append(" ")
                    .append(userEmail)
                    .append(" name ").append(userFirstName).append(" ").append(userLastName)
                    .append(", token: ").append(authToken)
                    .append(", metadata: ")
                    .toString();
        }
    }

    public static class LoginResponseMetaData {
        @SerializedName("isNewUser")
        public boolean isNewUser;

        @SerializedName("geo")
        public LoginResponseMetaDataGeo metaDataGeo;

        @NonNull
        @Override
        public String toString() {
            // A null metaDataGeo prints as empty text, with the same null guard as the one in the outer
            // toString.
            return new StringBuilder()
                    .append("isNewUser: ")
                    .append(isNewUser)
                    .append(", geo: ")
                    .append(metaDataGeo != null ? metaDataGeo.toString() : "")
                    .toString();
        }
    }

    public static class LoginResponseMetaDataGeo {
        @SerializedName("country")
        public String country;

        @SerializedName("city")
        public String city;

        @SerializedName("timezone")
        public String timezone;

        /**
         * The field reads the JSON key spelled "longtitude"; changing this key string would leave
         * the value at 0.0 for replies that use this spelling.
         */
        @SerializedName("longtitude")
        public double longtitude;

        @SerializedName("latitude")
        public double latitude;

        @NonNull
        @Override
        public String toString() {
            return new StringBuilder()
                    .append("country: ")
                    .append(country)
                    .append(", city: ")
                    .append(city)
                    .append(", timezone: ")
                    .append(timezone)
                    .append(", longtitude: ")
                    .append(longtitude)
                    .append(", lattude: ")
                    .append(latitude)
                    .toString();
        }
    }
}
