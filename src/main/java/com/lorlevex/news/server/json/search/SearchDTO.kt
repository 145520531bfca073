/*
 * Gson-bound classes mirror a nested search response, from the outer "data" envelope through each
 * result to its authors, terms, thumbnail and video. Every field is nullable and defaults to null,
 * so a key the JSON lacks stays null rather than failing parsing. The extension at the bottom
 * turns one ResultDTO into a SearchPostModel, replacing each absent value with an empty string,
 * zero, -1 or an empty list.
 */
package com.lorlevex.news.server.json.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.search2.SearchPostModel
import okhttp3.internal.toLongOrDefault

data class SearchDTO(
  @field:SerializedName("data")
  @field:Expose
  val data: DataDTO? = null
) {
  /**
   * Serialized keys match the JSON case-sensitively, so "PageNum", "Query" and the "Total…" keys
   * need their capitals while "candidates", "results" and "start_key" stay lowercase. The page and
   * total counts are kept as strings, not numbers.
   */
  data class DataDTO(
    @field:SerializedName("candidates")
    @field:Expose
    val candidates: Long? = null,
    @field:SerializedName("PageNum")
    @field:Expose
    val pageNum: String? = null,
    @field:SerializedName("Query")
    @field:Expose
    val query: String? = null,
    @field:SerializedName("results")
    @field:Expose
    val results: List<ResultDTO>? = null,
    @field:SerializedName("start_key")
    @field:Expose
    val startKey: String? = null,
    @field:SerializedName("total")
    @field:Expose
    val total: String? = null,
    @field:SerializedName("TotalMatches")
    @field:Expose
    val totalMatches: String? = null,
    @field:SerializedName("TotalResults")
    @field:Expose
    val totalResults: String? = null,
    @field:SerializedName("TotalTimeElapsed")
    @field:Expose
    val totalTimeElapsed: String? = null
  ) {
    /**
     * All of a result's nested objects are optional, and the mapper below reads only some of them:
     * authors, primary term, thumbnail, video, snippet, ids and the two timestamps.
     */
    data class ResultDTO(
      @field:SerializedName("authors")
      @field:Expose
      val authors: List<AuthorDTO>? = null,
      @field:SerializedName("hits")
      @field:Expose
      val hits: Long? = null,
      @field:SerializedName("org_title")
      @field:Expose
      val orgTitle: String? = null,
      @field:SerializedName("post_id")
      @field:Expose
      val postId: String? = null,
      @field:SerializedName("post_type")
      @field:Expose
      val postType: String? = null,
      @field:SerializedName("poster_url")
      @field:Expose
      val posterUrl: String? = null,
      @field:SerializedName("primary_term")
      @field:Expose
      val primaryTerm: PrimaryTermDTO? = null,
      @field:SerializedName("published_at")
      @field:Expose
      val publishedAt: Long? = null,
      @field:SerializedName("snippet")
      @field:Expose
      val snippet: String? = null,
      @field:SerializedName("terms")
      @field:Expose
      val terms: List<TermDTO>? = null,
      @field:SerializedName("thumbnail")
      @field:Expose
      val thumbnail: ThumbnailDTO? = null,
      @field:SerializedName("title")
      @field:Expose
      val title: String? = null,
      @field:SerializedName("updated_at")
      @field:Expose
      val updatedAt: Long? = null,
      @field:SerializedName("url")
      @field:Expose
      val url: String? = null,
      @field:SerializedName("video")
      @field:Expose
      val video: VideoDTO? = null
    ) {
      data class AuthorDTO(
        @field:SerializedName("name")
        @field:Expose
        val name: String? = null,
        @field:SerializedName("uri")
        @field:Expose
        val uri: String? = null
      )

      /**
       * Only the primary term feeds the model, supplying both the category name and the ids; the
       * terms list is parsed but not mapped.
       */
      data class PrimaryTermDTO(
        @field:SerializedName("name")
        @field:Expose
        val name: String? = null,
        @field:SerializedName("term_id")
        @field:Expose
        val termId: String? = null
      )

      data class TermDTO(
        @field:SerializedName("name")
        @field:Expose
        val name: String? = null,
        @field:SerializedName("term_id")
        @field:Expose
        val termId: String? = null
      )

      /**
       * The mapper takes the thumbnail's url and small variants and ignores the other sizes.
       */
      data class ThumbnailDTO(
        @field:SerializedName("large")
        @field:Expose
        val large: String? = null,
        @field:SerializedName("medium")
        @field:Expose
        val medium: String? = null,
        @field:SerializedName("original")
        @field:Expose
        val original: String? = null,
        @field:SerializedName("small")
        @field:Expose
        val small: String? = null,
        @field:SerializedName("square")
        @field:Expose
        val square: String? = null,
        @field:SerializedName("url")
        @field:Expose
        val url: String? = null
      )

      /**
       * Only duration and url reach the model; the stream and trailer fields stay on the DTO.
       */
      data class VideoDTO(
        @field:SerializedName("duration")
        @field:Expose
        val duration: Long? = null,
        @field:SerializedName("ratio")
        @field:Expose
        val ratio: String? = null,
        @field:SerializedName("stream_end_at")
        @field:Expose
        val streamEndAt: Long? = null,
        @field:SerializedName("stream_start_at")
        @field:Expose
        val streamStartAt: Long? = null,
        @field:SerializedName("stream_status")
        @field:Expose
        val streamStatus: String? = null,
        @field:SerializedName("stream_type")
        @field:Expose
        val streamType: String? = null,
        @field:SerializedName("trailer")
        @field:Expose
        val trailer: String? = null,
        @field:SerializedName("trailer_id")
        @field:Expose
        val trailerId: String? = null,
        @field:SerializedName("url")
        @field:Expose
        val url: String? = null
      )
    }
  }
}

internal fun SearchDTO.DataDTO.ResultDTO.toSearchPostModel(): SearchPostModel {
    // Numeric fields are parsed defensively: postId "42" gives 42, while "abc" or null gives -1.
    // The primary term's termId is kept twice, as its raw string in primaryCatId and as an Int in
    // appTopId, so "7" gives 7 and "x" gives 0. The video duration becomes text, so 125 gives
    // "125" and no video gives "". filterNotNull drops null author entries, which Gson can insert
    // despite the non-null element type. An author with no name stays in the list as "", so the
    // list keeps one name per remaining author. Missing timestamps become 0.
    return SearchPostModel(
        id = postId?.toLongOrDefault(-1) ?: -1,
        url = url ?: "",
        topCategoryName = primaryTerm?.name ?: "",
        title = title ?: "",
        thumbnail =thumbnail?.url ?: "",
        thumbnailSmall = thumbnail?.small ?: "",
        featuredVideoDuration = video?.duration?.toString() ?: "",
        desc = snippet ?: "",
        primaryCatId = primaryTerm?.termId ?: "",
        appTopId = primaryTerm?.termId?.toIntOrNull() ?: 0,
        authorsNames = authors?.filterNotNull()?.map { it.name ?: "" } ?: listOf(),
        publishDate = publishedAt ?: 0,
        updatedDate = updatedAt ?: 0,
        videoUrl = video?.url ?: "",
    )
}
