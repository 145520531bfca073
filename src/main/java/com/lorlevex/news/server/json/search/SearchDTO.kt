package com.lorlevex.news.server.json.search

import ij.a_2
import ij.c_2

/**
 * Every property is nullable and defaults to null, so the class gets a no-argument constructor and
 * a value left unset stays null. Callers must check data before use.
 */
data class SearchDTO(
  @field:c_2("data")
  @field:a_2
  val data: DataDTO? = null
) {
  /**
   * Keep the annotation strings as written; they mix casings such as PageNum, TotalMatches and
   * start_key. Counts such as total and totalResults are held as String while candidates is a
   * Long, so numeric use needs a parse that can fail.
   */
  data class DataDTO(
    @field:c_2("candidates")
    @field:a_2
    val candidates: Long? = null,
    @field:c_2("PageNum")
    @field:a_2
    val pageNum: String? = null,
    @field:c_2("Query")
    @field:a_2
    val query: String? = null,
    @field:c_2("results")
    @field:a_2
    val results: List<ResultDTO>? = null,
    @field:c_2("start_key")
    @field:a_2
    val startKey: String? = null,
    @field:c_2("total")
    @field:a_2
    val total: String? = null,
    @field:c_2("TotalMatches")
    @field:a_2
    val totalMatches: String? = null,
    @field:c_2("TotalResults")
    @field:a_2
    val totalResults: String? = null,
    @field:c_2("TotalTimeElapsed")
    @field:a_2
    val totalTimeElapsed: String? = null
  ) {
    /**
     * publishedAt, updatedAt and hits are Long, so large values are not cut down to Int range.
     */
    data class ResultDTO(
      @field:c_2("authors")
      @field:a_2
      val authors: List<AuthorDTO>? = null,
      @field:c_2("hits")
      @field:a_2
      val hits: Long? = null,
      @field:c_2("org_title")
      @field:a_2
      val orgTitle: String? = null,
      @field:c_2("post_id")
      @field:a_2
      val postId: String? = null,
      @field:c_2("post_type")
      @field:a_2
      val postType: String? = null,
      @field:c_2("poster_url")
      @field:a_2
      val posterUrl: String? = null,
      @field:c_2("primary_term")
      @field:a_2
      val primaryTerm: PrimaryTermDTO? = null,
      @field:c_2("published_at")
      @field:a_2
      val publishedAt: Long? = null,
      @field:c_2("snippet")
      @field:a_2
      val snippet: String? = null,
      @field:c_2("terms")
      @field:a_2
      val terms: List<TermDTO>? = null,
      @field:c_2("thumbnail")
      @field:a_2
      val thumbnail: ThumbnailDTO? = null,
      @field:c_2("title")
      @field:a_2
      val title: String? = null,
      @field:c_2("updated_at")
      @field:a_2
      val updatedAt: Long? = null,
      @field:c_2("url")
      @field:a_2
      val url: String? = null,
      @field:c_2("video")
      @field:a_2
      val video: VideoDTO? = null
    ) {
      data class AuthorDTO(
        @field:c_2("name")
        @field:a_2
        val name: String? = null,
        @field:c_2("uri")
        @field:a_2
        val uri: String? = null
      )

      /**
       * This has the same shape as TermDTO but is a separate type, so data class equality never
       * matches one against the other.
       */
      data class PrimaryTermDTO(
        @field:c_2("name")
        @field:a_2
        val name: String? = null,
        @field:c_2("term_id")
        @field:a_2
        val termId: String? = null
      )

      data class TermDTO(
        @field:c_2("name")
        @field:a_2
        val name: String? = null,
        @field:c_2("term_id")
        @field:a_2
        val termId: String? = null
      )

      data class ThumbnailDTO(
        @field:c_2("large")
        @field:a_2
        val large: String? = null,
        @field:c_2("medium")
        @field:a_2
        val medium: String? = null,
        @field:c_2("original")
        @field:a_2
        val original: String? = null,
        @field:c_2("small")
        @field:a_2
        val small: String? = null,
        @field:c_2("square")
        @field:a_2
        val square: String? = null,
        @field:c_2("url")
        @field:a_2
        val url: String? = null
      )

      /**
       * A null duration, streamStartAt or streamEndAt means the value is absent, not zero.
       */
      data class VideoDTO(
        @field:c_2("duration")
        @field:a_2
        val duration: Long? = null,
        @field:c_2("ratio")
        @field:a_2
        val ratio: String? = null,
        @field:c_2("stream_end_at")
        @field:a_2
        val streamEndAt: Long? = null,
        @field:c_2("stream_start_at")
        @field:a_2
        val streamStartAt: Long? = null,
        @field:c_2("stream_status")
        @field:a_2
        val streamStatus: String? = null,
        @field:c_2("stream_type")
        @field:a_2
        val streamType: String? = null,
        @field:c_2("trailer")
        @field:a_2
        val trailer: String? = null,
        @field:c_2("trailer_id")
        @field:a_2
        val trailerId: String? = null,
        @field:c_2("url")
        @field:a_2
        val url: String? = null
      )
    }
  }
}
