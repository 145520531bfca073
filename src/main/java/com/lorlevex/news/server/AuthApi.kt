/*
 * Declares Retrofit calls for login, sign-up, Google login, email confirmation, password reset and
 * change, display name update, account deletion and sign-up device lookup. Older calls return Call
 * objects for the caller to run or enqueue; the suspend ones return a nullable Response.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.json.GenericResponse
import com.lorlevex.news.server.json.auth.CheckEmailConfirmedResponse
import com.lorlevex.news.server.json.auth.DeleteUserResponse
import com.lorlevex.news.server.json.auth.GetSignUpDeviceInfoResponse
import com.lorlevex.news.server.json.auth.LoginRequest
import com.lorlevex.news.server.json.auth.LoginResponse
import com.lorlevex.news.server.json.auth.PasswordResetResponse
import com.lorlevex.news.server.json.auth.SignUpRequest
import com.lorlevex.news.server.json.auth.SignUpResponse
import com.lorlevex.news.server.json.auth.UpdateUserRequest
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Methods whose annotation holds a full URL ignore the base URL; the rest resolve against it.
 * Passwords go in request bodies; tokens travel as query parameters, except changePassword's,
 * which goes in its form body; deleteUser sends its fields argument as username.
 */
interface AuthApi {

    /**
     * The header fixes the request content type, while the Retrofit converter turns LoginRequest
     * into the body; regionId is sent as the site query parameter.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("user/login")
    fun login(
        @Query("site") regionId: String?,
        @Body data: LoginRequest?
    ): Call<LoginResponse>

    /**
     * Same shape as login: site goes in the query and SignUpRequest in the body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("user/registration")
    fun signUp(
        @Query("site") regionId: String?,
        @Body data: SignUpRequest?
    ): Call<SignUpResponse>

    // 注册成功点击跳转邮箱链接，检查是否激活
    @GET("user/check_email_confirmed")
    fun checkEmailConfirmed(
        @Query("site_id") siteId: String?,
        @Query("email") email: String?
    ): Call<CheckEmailConfirmedResponse>

    /**
     * Kotlin callers may omit site and get the fixed host default; Java callers must pass both
     * arguments.
     */
    @POST("user/resetpassword")
    fun resetPassword(
        @Query("email") email: String,
        @Query("site") site: String = "www.newssite.example"
    ): Call<PasswordResetResponse>

    /**
     * Platform and authorization code go only as query parameters; this method has no body
     * parameter.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("user/login/google")
    fun googleLogin(
        @Query("site") regionId: String?,
        @Query("platform") platform: String?,
        @Query("code") authCode: String?
    ): Call<LoginResponse>

    /**
     * encoded = true puts the token into the path without percent-encoding, so a '/' or '?' in it
     * would change the requested URL.
     */
    @FormUrlEncoded
    @POST("user/resetpassword/{resetPasswordToken}")
    suspend fun resetPasswordWithToken(
        @Path(encoded = true, value = "resetPasswordToken") resetPasswordToken: String,
        @Field("password") password: String,
        @Field("confirmpassword") confirmpassword: String
    ): Response<GenericResponse>?

    @POST("user/update")
    suspend fun updateDisplayName(
        @Body data: UpdateUserRequest,
        @Query("token") authToken: String
    ): Response<GenericResponse>?

    @FormUrlEncoded
    @POST("user/changepassword")
    suspend fun changePassword(
        @Field("password") password: String,
        @Field("confirmpassword") confirmpassword: String,
        @Field("token") authToken: String
    ): Response<GenericResponse>?

    // 删除账号
    @DELETE("https://auth.accounts.example/user/delete")
    suspend fun deleteUser(
        @Query("username") fields: String,
        @Query("token") token: String
    ): Response<DeleteUserResponse>?

    // 注册 device
    @GET("https://auth.newssite.example/user/info")
    suspend fun getSignUpDeviceInfo(
        @Query("token") token: String,
        @Query("fields") fields: String = "signup_device"
    ): Response<GetSignUpDeviceInfoResponse>?
}
