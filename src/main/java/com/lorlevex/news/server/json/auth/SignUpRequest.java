/*
 * Gson body for account sign-up: nine @Expose string fields bound to the JSON keys shown, all set
 * by one constructor. toString gives a readable dump of every field.
 */
package com.lorlevex.news.server.json.auth;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignUpRequest {
    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("sandbox")
    public String sandbox;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("password")
    public String password;

    @Expose
    @SerializedName("firstname")
    public String firstName;

    @Expose
    @SerializedName("username")
    public String userName;

    @Expose
    @SerializedName("lastname")
    public String lastName;

    @Expose
    @SerializedName("confirmurl")
    public String confirmUrl;

    @Expose
    @SerializedName("rememberme")
    public String rememberMe;

    /**
     * Parameter order (email, userName, firstName, lastName, password) differs from field order,
     * so positional calls must follow this signature; sandbox is not a parameter and is always set
     * to "false".
     */
    public SignUpRequest(String type, String email, String userName,
                         String firstName, String lastName, String password,
                         String confirmUrl, String rememberMe) {
        this.type = type;
        this.sandbox = "false";
        this.email = email;
        this.userName = userName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.confirmUrl = confirmUrl;
        this.rememberMe = rememberMe;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists all nine fields, password included, each null printed as the text null.
        return new StringBuilder()
            .append("{ type = ").append(type)
            .append(" sandbox = ").append(sandbox)
            .append(" email = ").append(email)
            .append(" password = ").append(password)
            .append(" firstname = ").append(firstName)
            .append(" username = ").append(userName)
            .append(" lastname = ").append(lastName)
            .append(" confirmurl = ").append(confirmUrl)
            .append(" rememberme = ").append(rememberMe)
            .append(" }")
            .toString();
    }
}
