/*
 * Declares Retrofit calls for account sign-up, login, password reset and password change, each a
 * POST whose path is resolved against the Retrofit base URL. Sign-up and login send a JSON body
 * plus the site id as a query parameter. The two password calls carry all their inputs as query
 * parameters and send no body.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.response.LoginRequest;
import com.lorlevex.news.server.response.LoginResponse;
import com.lorlevex.news.server.response.PasswordChangeResponse;
import com.lorlevex.news.server.response.ResetPasswordResponse;
import com.lorlevex.news.server.response.SignUpRequest;
import com.lorlevex.news.server.response.SignUpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface YouMakerAuth {
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("registration")
    Call<SignUpResponse> signUp(@Query("site") String siteId, @Body SignUpRequest postData);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("login")
    Call<LoginResponse> login(@Query("site") String siteId, @Body LoginRequest postData);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("resetpassword")
    Call<ResetPasswordResponse> resetPassword(@Query("email") String email, @Query("reseturl") String reseturl, @Query("site") String siteId);

    @POST("changepassword")
    Call<PasswordChangeResponse> changePassword(@Query("password") String password, @Query("confirmpassword") String confpass, @Query("token") String token);
}
