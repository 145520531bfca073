package com.lorlevex.news.server.json.auth;

import androidx.annotation.NonNull;

import ij.a_2;
import ij.c_2;

/**
 * Mirrors LoginRequest but has no Builder and no session id.
 */
public class SignUpRequest {
    @a_2
    @c_2("type")
    public String type;

    @a_2
    @c_2("sandbox")
    public String sandbox;

    @a_2
    @c_2("email")
    public String email;

    @a_2
    @c_2("password")
    public String password;

    @a_2
    @c_2("firstname")
    public String firstName;

    @a_2
    @c_2("username")
    public String userName;

    @a_2
    @c_2("lastname")
    public String lastName;

    @a_2
    @c_2("confirmurl")
    public String confirmUrl;

    @a_2
    @c_2("rememberme")
    public String rememberMe;

    /**
     * Sandbox is always "false"; callers cannot choose it through this constructor.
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
        // Prints every field, in a different order from the constructor's parameter list.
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
