package com.lorlevex.news.server.json.auth;

import androidx.annotation.NonNull;

import ij.a_2;
import ij.c_2;

import java.text.DecimalFormat;

/**
 * Same status and error handling as LoginResponse, with a smaller metadata type.
 */
public class SignUpResponse {
    @a_2
    @c_2("status")
    public String status;

    @a_2
    @c_2("error")
    public String error;

    @c_2("data")
    public SignupResponseData data;

    @c_2("metadata")
    public MetaData metaData;

    /**
     * Create one failed response.
     */
    public static SignUpResponse genericError() {
        SignUpResponse result = new SignUpResponse();
        result.status = "failed";
        result.error = "";  // generic error.
        return result;
    }

    /**
     * Null status yields false because the literal's equals is called, not status's.
     */
    public boolean isSuccess() {
        return "ok".equals(status);
    }

    @NonNull
    @Override
    public String toString() {
        // Prints data only; metaData and error are left out.
        return new StringBuilder().append("status ")
            .append(status)
            .append(" ")
            .append(data != null ? data.toString() : "")
            .toString();
    }

    public static class SignupResponseData {
        @c_2("userID")
        public String userId;

        @c_2("userEmail")
        public String userEmail;

        @c_2("userFirstName")
        public String userFirstName;

        @c_2("userLastName")
        public String userLastName;

        @c_2("userRegistrationDateTimestamp")
        public long registerTimeInSeconds;

        @c_2("token")
        public String authToken;

        /**
         * Boxed, so it can be null; the primitive long fields default to 0.
         */
        @c_2("newUserId")
        public Long newUserId;

        @c_2("expireat")
        public long tokenExpireTimeInSeconds;

        @c_2("userConfirmed")
        public int emailConfirmed;

        @c_2("sessionid")
        public String sessionId;


        @NonNull
        @Override
        public String toString() {

            // Groups digits with the default locale's separator, e.g. 1234567 prints as
            // "1,234,567" in an English locale.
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
     * Only isNewUser; there is no geo block here, unlike LoginResponse.
     */
    public static class MetaData {
        @c_2("isNewUser")
        public boolean isNewUser;
    }
}
