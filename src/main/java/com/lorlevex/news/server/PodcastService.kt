package com.lorlevex.news.server

import com.lorlevex.news.server.json.epochcast.EpochCastBannerResponse
import com.lorlevex.news.server.json.epochcast.PodcastResponse
import com.lorlevex.news.server.json.epochcast.Post
import ra.Q_2
import ra.d_2
import va.f_2
import va.s_2
import va.t_2

interface PodcastService {

    @f_2("gapi/posts/section/podcasts_showcasts_channels")
    suspend fun getPodcasts(): Q_2<PodcastResponse>

    @f_2("gapi/posts/section/epochcast_notice_banner")
    suspend fun getPodcastBanner(): Q_2<EpochCastBannerResponse>


    /**
     * postId fills the {postId} path segment. All three meta parameters are sent under the same
     * query name "meta".
     */
    @f_2("gapi/posts/{postId}")
    fun getPostMetas(
        @s_2("postId") postId: Long,
        @t_2("status") status: String?,
        @t_2("meta") meta: String?,
        @t_2("meta") meta2: String?,
        @t_2("meta") meta3: String?
    ): d_2<Post>
}
