/*
 * Login request body serialized with Gson, its @Expose fields bound to the JSON keys shown. An
 * instance comes from the five-argument constructor, which fixes sandbox to the string "false" and
 * leaves sessionId null, or from the nested Builder. The Builder's with-methods set any field,
 * sessionId included, and build copies them onto a new instance through the private no-argument
 * constructor.
 */
package com.lorlevex.news.server.json.auth;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("sandbox")
    public String pianoSandbox;

    @Expose
    @SerializedName("social")
    public String social;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("password")
    public String password;

    @Expose
    @SerializedName("rememberme")
    public String rememberMe;

    @Expose
    @SerializedName("sessionid")
    public String sessionId;

    /**
     * Reachable only from Builder.build, which assigns every field itself; until then all fields
     * are null.
     */
    private LoginRequest() {
    }

    /**
     * Unlike the Builder, this always sets sandbox to the string "false"; sessionId is not a
     * parameter and stays null, so a session id has to come through the Builder or a direct field
     * write.
     */
    public LoginRequest(String type, String social, String email, String password, String rememberMe) {
        this.type = type;
        this.pianoSandbox = "false";
        this.social = social;
        this.email = email;
        this.password = password;
        this.rememberMe = rememberMe;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field except sessionId, password included as given; a null field prints as
        // the text null, e.g. "{ type = x sandbox = false social = null ... }".
        return new StringBuilder()
                .append("{ type = ").append(type)
                .append(" sandbox = ").append(pianoSandbox)
                .append(" social = ").append(social)
                .append(" email = ").append(email)
                .append(" password = ").append(password)
                .append(" rememberme = ").append(rememberMe)
                .append(" }")
                .toString();
    }

    /**
     * Holds values in its own fields until build; anything never set, sandbox included, reaches
     * the request as null, which Gson leaves out of the JSON by default.
     */
    public static class Builder {
        private String type;
        private String pianoSandbox;
        private String social;
        private String email;
        private String password;
        private String rememberMe;
        private String sessionId;

        /**
         * Copies the current values onto a fresh LoginRequest on each call, so one Builder can
         * produce several requests and later with-calls leave requests already built unchanged.
         */
        public LoginRequest build() {
            LoginRequest result = new LoginRequest();
            result.type = type;
            result.pianoSandbox = pianoSandbox;
            result.social = social;
            result.email = email;
            result.password = password;
            result.rememberMe = rememberMe;
            result.sessionId = sessionId;
            return result;
        }

        public LoginRequest.Builder withType(String type) {
            this.type = type;
            return this;
        }

        public LoginRequest.Builder withSandbox(String pianoSandbox){
            this.pianoSandbox = pianoSandbox;
            return this;
        }

        public LoginRequest.Builder withSocial(String social){
            this.social = social;
            return this;
        }

        public LoginRequest.Builder withEmail(String email){
            this.email = email;
            return this;
        }

        public LoginRequest.Builder withPassword(String password){
            this.password = password;
            return this;
        }

        public LoginRequest.Builder withRememberMe(String rememberMe){
            this.rememberMe = rememberMe;
            return this;
        }

        public LoginRequest.Builder withSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }
    }
}
