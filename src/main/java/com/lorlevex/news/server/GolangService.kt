/*
 * Declares the Retrofit endpoints for the news backend's posts, terms, authors, sections and app
 * menus, and Retrofit resolves each relative path against the base URL it was built with. Suspend
 * methods return a Response to await inside a coroutine. Call methods do nothing until the caller
 * runs execute or enqueue. Methods taking @Url send that string in place of a fixed path.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.json.author.AuthorResponseItem
import com.lorlevex.news.server.json.epochcast.EpochCastBannerResponse
import com.lorlevex.news.server.json.epochcast.PodcastResponse
import com.lorlevex.news.server.json.golang.AppMenuResponse
import com.lorlevex.news.server.json.golang.GolangJsonResponse
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.golang.PostsResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface GolangService {
    /**
     * Relative strings such as HOME_PAGE_URL_DEV resolve against the base URL, while an absolute
     * URL replaces it entirely.
     */
    @GET
    suspend fun getHomeBannerAndPageSuspend(
        @Url url: String
    ): Response<List<GolangJsonResponse>>

    /**
     * This is the Call form of the request above, for callers outside coroutines.
     */
    @GET
    fun getHomeBannerAndPage(
        @Url url: String
    ): Call<List<GolangJsonResponse>>

    @GET
    suspend fun getPostsByUrl(@Url fullUrl: String): Response<PostsResponse>?

    @GET("gapi/posts/term/{termId}")
    suspend fun getTermPosts(
        @Path("termId") term: Int,
        @Query("only_primary") only_primary: Boolean,
        @Query("meta") meta: String?,
    ): Response<NodeWrapper>?

    @GET("gapi/posts/{postId}")
    fun getPostMetas(
        @Path("postId") postId: Long,
        @Query("meta")  meta: String?,
        @Query("meta")  meta2: String?,
        @Query("meta")  meta3: String?,
    ): Call<Post>

    /**
     * Overloads getTermPosts: a Long postId selects this single-post lookup, while an Int selects
     * the term listing above. A null meta is left out of the query.
     */
    @GET("gapi/posts/{postId}")
    suspend fun getTermPosts(
        @Path("postId") postId: Long,
        @Query("meta")  meta: String?
    ): Response<Post>?

    @GET("gapi/terms/list")
    suspend fun getAuthors(
        @Query("id") ids: List<Long>,
        @Query("taxonomy") taxonomy: String = "authors",
        @Query("meta") meta: String = "eet_author_meta"
    ): Response<List<AuthorResponseItem>>?

    @GET("gapi/posts/section/podcasts_showcasts_channels")
    suspend fun getPodcasts(): Response<PodcastResponse>?

    @GET("gapi/posts/section/epochcast_notice_banner")
    suspend fun getPodcastBanner(): Response<EpochCastBannerResponse>?

    @GET("gapi/posts/section/canada_section_homepage")
    suspend fun getCanadaHomePageSuspend(): Response<GolangJsonResponse>?

    @GET("gapi/posts/section/canada_section_homepage")
    fun getCanadaHomePage(): Call<GolangJsonResponse>

    @GET("aapi/posts/section/eet_section_page_health")
    suspend fun getHealthPage(): Response<GolangJsonResponse>?

    @GET("gapi/posts/section/dortadex_block_live")
    suspend fun getHomeVideoSliderPosts(): Response<GolangJsonResponse>?

    @GET("gapi/posts/section/eet_app_uk_menu")
    suspend fun getUKAppMenu(): Response<AppMenuResponse>?

    @GET("gapi/posts/section/eet_app_au_menu")
    suspend fun getAUAppMenu(): Response<AppMenuResponse>?

    @GET("gapi/posts/section/eet_app_canada_menu")
    suspend fun getCanadaAppMenu(): Response<AppMenuResponse>?

    @GET("gapi/posts/section/eet_app_menu_v2")
    suspend fun getAppMenu(): Response<AppMenuResponse>?

    companion object {
        // Repeating the name parameter requests two sections, the home page and the news banner,
        // in one call, and filter_version is sent exactly as written.
        const val HOME_PAGE_URL_PROD = "aapi/v2/posts/section?name=eet_section_page_home&name=news_banner&filter_version=android3_1_1"
        const val HOME_PAGE_URL_DEV = "gapi/posts/section?name=eet_app_section_home&name=news_banner"
    }
}
