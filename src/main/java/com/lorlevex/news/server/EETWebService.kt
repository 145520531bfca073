/*
 * Declares the Retrofit requests behind the app's term lists, menus, post lists, post details,
 * editions, live streams, notification terms, bookmarks, ad settings and onboarding settings. Each
 * method only describes a request. Callers run the returned Call or await the suspend methods
 * inside a coroutine. Relative paths resolve against the base URL of the Retrofit instance that
 * builds this service. Endpoints declared with a full URL go to their own host instead.
 */
package com.lorlevex.news.server

import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.server.json.GetBookMarkPostListResponse
import com.lorlevex.news.server.json.LifeStyleResponse
import com.lorlevex.news.server.json.NotificationTerm
import com.lorlevex.news.server.json.OnboardSettingResponse
import com.lorlevex.news.server.json.RawEditionPostsResponse
import com.lorlevex.news.server.json.RawEditionsResponse
import com.lorlevex.news.server.json.RawLiveStream
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import com.lorlevex.news.server.json.RawRecommendedPostsV2Section
import com.lorlevex.news.server.json.RawTerm
import com.lorlevex.news.server.json.SavePostRequestBody
import com.lorlevex.news.server.json.author.GetTermPostsListResponse
import com.lorlevex.news.server.json.dortadex.GetHomeDortaDexResponse
import com.lorlevex.news.server.json.homepage.GetAppHomepageResponse
import com.lorlevex.news.server.json.top.GetTopPostsListResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

import retrofit2.Call
import retrofit2.Response

import okhttp3.ResponseBody

interface EETWebService {
    /**
     * Shared values for query parameters: API_VERSION is the default ver for term and notification
     * lists, and SLUG_CATEGORY is the default tax for child term lists.
     */
    companion object {
        const val API_VERSION = 3
        const val API_V4 = 4
        const val API_V5 = 5
        const val SLUG_CATEGORY = "category"
        const val SLUG_POST_TG = "post_tag"
        const val SLUG_AUTHORS = "authors"
        const val SLUG_SHENYUN = "shenyun"
        const val SLUG_EDITIONS = "editions"
        const val SLUG_HEALTH = "health"
        const val SLUG_DORTADEX = "dortadex"
    }

    /**
     * Returns the body unparsed as ResponseBody, so the caller decodes it. Retrofit leaves out a
     * query parameter whose value is null, so a null platform or taxonomy drops that parameter
     * from the URL.
     */
    @GET("epoch/eet/v1/get_term_list")
    fun getRawTermList(
        @Query("ver") ver: Int,
        @Query("platform") platform: String?,
        @Query("tax") taxonomy: String?
    ): Call<ResponseBody>

    /**
     * Same endpoint as getRawTermList, filtered by parent_id and converted to a list of RawTerm.
     * Given only parent id 12, the request carries tax=category, ver=3 and platform=android.
     */
    @GET("epoch/eet/v1/get_term_list")
    fun getChildRawTermList(
        @Query("parent_id") parentId: Int,
        @Query("tax") taxonomy: String = SLUG_CATEGORY,
        @Query("ver") ver: Int = API_VERSION,
        @Query("platform") platform: String = "android",
    ): Call<List<RawTerm>>

    /**
     * Coroutine twin of getChildRawTermList with the same defaults. Network failures are thrown
     * from the call, while HTTP error statuses come back as an unsuccessful Response to check.
     */
    @GET("epoch/eet/v1/get_term_list")
    suspend fun getChildTermListSuspend(
        @Query("parent_id") parentId: Int,
        @Query("tax") taxonomy: String = SLUG_CATEGORY,
        @Query("ver") ver: Int = API_VERSION,
        @Query("platform") platform: String = "android",
    ): Response<List<RawTerm>>

    @GET("aapi/posts/section/app_eet_home_dortadex")
    fun getHomeDortaDex(@Query("cursor") cursor: String): Call<GetHomeDortaDexResponse>

    @GET("epoch/eet/v1/get_menu_list_v4")
    fun getRawMenuList(
        @Query("ver") ver: Int,
        @Query("platform") platform: String?,
        @Query("region_id") regionId: String?
    ): Call<ResponseBody>

    @GET("epoch/eet/v1/get_top_posts_list_v7")
    fun getTopPostsListNew2(
        @Query("ver") ver: Int,
        @Query("platform") platform: String,
        @Query("region_id") regionId: String
    ): Call<GetTopPostsListResponse>

    @GET("epoch/eet/v1/get_term_posts_list")
    fun getTermPostsList(
        @Query("ver") ver: Int,
        @Query("platform") platform: String,
        @Query("id") termId: Long,
        @Query("path") urlPath: String,
        @Query("slug") slug: String,
        @Query("slug_type") slugType: String,
        @Query("paged") page: Int,
        @Query("uid") userId: String,
    ): Call<GetTermPostsListResponse>

    /**
     * Uses regionId in camel case, unlike region_id in the epoch/eet endpoints. tablet is sent as
     * an Int.
     */
    @GET("aapi/posts/section/app_homepage")
    fun getAppHomePage(
        @Query("regionId") regionId: String,
        @Query("cursor") cursor: String,
        @Query("platform") platform: String,
        @Query("tablet") tablet: Int,
    ): Call<GetAppHomepageResponse>

    /**
     * A null referrer leaves out the Referer header, just as a null platform leaves out that
     * parameter.
     */
    @GET("epoch/eet/v1/get_single_post_json")
    fun getPostDetailsJson(
        @Header("Referer") referrer: String?,
        @Query("ver") ver: Int,
        @Query("platform") platform: String?,
        @Query("id") postId: Long
    ): Call<RawPostDetailsJsonData>

    /**
     * Defaults to ver 2 rather than API_VERSION, and to page 1. Here page is a Long, while the
     * other paged endpoints use Int.
     */
    @GET("epoch/eet/v1/get_recommended_posts_v2")
    fun getRecommendedPostsV2(
        @Query("id") postId: Long,
        @Query("ver") ver: Int = 2,
        @Query("platform") platform: String = "android",
        @Query("pages") page: Long = 1
    ): Call<List<RawRecommendedPostsV2Section>>

    @GET("epoch/eet/v1/get_editions_list")
    fun getEditionList(
        @Query("ver") ver: Int,
        @Query("platform") platform: String?,
        @Query("edition_cat_id") editionCatId: Int,
        @Query("period") period: String?,
        @Query("paged") page: Int
    ): Call<RawEditionsResponse>

    @GET("epoch/eet/v1/get_edition_posts_list")
    fun getEditionPostsList(
        @Query("ver") ver: Int,
        @Query("platform") platform: String?,
        @Query("id") id: Long
    ): Call<RawEditionPostsResponse>

    /**
     * A full URL, so Retrofit ignores the base URL for this request, which takes no parameters.
     */
    @GET("https://www.newsportal.example/gapi/posts/section/app_eet_life_style")
    fun getLifeStylePostsList(): Call<LifeStyleResponse>

    @GET("epoch/eet/v1/get_livestream")
    fun getLiveStreamJson(
        @Query("ver") ver: Int,
        @Query("platform") platform: String?
    ): Call<List<RawLiveStream>>

    /**
     * Both parameters have defaults, so a call with no arguments requests ver=3 and
     * platform=android.
     */
    @GET("epoch/eet/v1/get_notification_term_list")
    fun getNotificationTermList(
        @Query("ver") ver: Int = API_VERSION,
        @Query("platform") platform: String? = "android"
    ): Call<List<NotificationTerm>>

    /**
     * The bookmark requests use full URLs on a separate host and identify the user by the token
     * query parameter. offset and count page through the list.
     */
    @GET("https://sc.bookmarks.example/site/article/bookmark/list")
    fun getBookMarkPostList(
        @Query("site") site: String,
        @Query("token") token: String,
        @Query("offset") offset: Int,
        @Query("count") count: Int,
    ): Call<GetBookMarkPostListResponse>

    /**
     * Call<Unit> means no response body is mapped to an object, so success is judged from the
     * status alone.
     */
    @DELETE("https://sc.bookmarks.example/site/article/bookmark/delete")
    fun deleteBookMarkPost(
        @Query("site") site: String = "www.newsportal.example",
        @Query("token") token: String,
        @Query("postid") postId: Long,
    ): Call<Unit>

    /**
     * Unlike delete, the post goes in the request body, converted by the Retrofit instance's
     * converter, while site and token stay in the query.
     */
    @POST("https://sc.bookmarks.example/site/article/bookmark/save")
    fun saveBookMarkPost(
        @Query("site") site: String = "www.newsportal.example",
        @Query("token") token: String,
        @Body requestBody: SavePostRequestBody,
    ): Call<Unit>

    /**
     * regionId has no default but comes after tablet, so a caller that keeps the tablet default
     * must pass regionId by name.
     */
    @GET("aapi/posts/section/eet_app_ads_settings_v2")
    fun getAdsSettings(
        @Query("tablet") tablet: Int = 0,
        @Query("regionId") regionId: String,
        @Query("platform") platform: String = "android",
        @Query("packageName") packageName: String = "com.lorlevex.news",
    ): Call<GetAdsSettingsResponse>

    @GET("aapi/posts/section/eet_app_onboarding_setting_v2")
    suspend fun getOnboardSettingSuspend(
        @Query("regionId") regionId: String,
        @Query("platform") platform: String = "android",
    ): Response<OnboardSettingResponse>
}
