package com.lorlevex.news.server.json.auth;

import androidx.annotation.NonNull;

import ij.c_2;

public class LoginResponse {

    @c_2("status")
    public String status;

    @c_2("error")
    public String error;

    @c_2("data")
    public LoginResponseData data;

    @c_2("metadata")
    public LoginResponseMetaData metadata;


    /**
     * Create one failed response.
     */
    public static LoginResponse genericError() {
        LoginResponse result = new LoginResponse();
        result.status = "failed";
        result.error = "";  // genric error.
        return result;
    }

    /**
     * True only for exactly "ok"; a null or differently cased status counts as failure.
     */
    public boolean isSuccess() {
        return "ok".equals(status);
    }

    @NonNull
    @Override
    public String toString() {
        // A null data or metadata prints as empty text instead of "null".
        StringBuilder result = new StringBuilder()
                .append("status ").append(status)
                .append(", data: ")
                .append(this.data != null ? this.data.toString() : "")
                .append(", metadata: ")
                .append(this.metadata != null ? this.metadata.toString() : "");
        return result.toString();
    }

    public static class LoginResponseData {
        @c_2("userID")
        public String userId;

        @c_2("userEmail")
        public String userEmail;

        @c_2("userFirstName")
        public String userFirstName;

        @c_2("userLastName")
        public String userLastName;

        /**
         * Primitive, so it reads 0 when not set, never null.
         */
        @c_2("userRegistrationDateTimestamp")
        public long registerTimeInSeconds;

        @c_2("token")
        public String authToken;

        /**
         * Boxed, unlike the long fields, so it can stay null when not set.
         */
        @c_2("newUserId")
        public Long newUserId;

        @c_2("expireat")
        public long tokenExpireTimeInSeconds;

        /**
         * An int, as in CheckEmailConfirmedResponse.confirmed, not a boolean.
         */
        @c_2("userConfirmed")
        public int emailConfirmed;

        @c_2("sessionid")
        public String sessionId;


        @NonNull
        @Override
        public String toString() {
            // Omits registration time, expiry, newUserId, emailConfirmed and sessionId.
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
        @c_2("isNewUser")
        public boolean isNewUser;

        @c_2("geo")
        public LoginResponseMetaDataGeo metaDataGeo;

        @NonNull
        @Override
        public String toString() {
            // Calls metaDataGeo.toString() directly, with no null guard like the one in the outer
            // toString.
            return new StringBuilder()
                    .append("isNewUser: ")
                    .append(isNewUser)
                    .append(", geo: ")
                    .append(metaDataGeo.toString())
                    .toString();
        }
    }

    public static class LoginResponseMetaDataGeo {
        @c_2("country")
        public String country;

        @c_2("city")
        public String city;

        @c_2("timezone")
        public String timezone;

        @c_2("longtitude")
        public double longtitude;

        @c_2("latitude")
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
