/*
 * Holds one page of posts for a term, read by Gson from keys such as current_page, total_pages and
 * articles. Each property is publicly readable and assignable only inside the class. @Expose
 * matters only when Gson is configured to skip fields without it. equals and hashCode use the same
 * seven properties, so equal instances hash equally.
 */
package com.lorlevex.news.server.json.author

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetTermPostsListResponse {

  @Expose
  @SerializedName("term_top_parent")
  var termTopParent = 0
    private set

  @Expose
  @SerializedName("current_page")
  var currentPage = 0
    private set

  @Expose
  @SerializedName("total_pages")
  var totalPages = 0
    private set

  @Expose
  @SerializedName("description")
  var description: String? = null
    private set

  @Expose
  @SerializedName("articles")
  val posts: List<TermPost> = emptyList()

  @Expose
  @SerializedName("no_ads")
  var noAds = false
    private set

  @Expose
  @SerializedName("square_image")
  var squareImage: String? = null
    private set

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetTermPostsListResponse) return false
    // Properties are compared one at a time and the first difference returns false; nullable
    // strings and the post list use structural equality.
    if (this.currentPage != other.currentPage) {
      return false
    } else if (this.totalPages != other.totalPages) {
      return false
    } else if (this.description != other.description) {
      return false
    } else if (this.posts != other.posts) {
      return false
    } else if (this.termTopParent != other.termTopParent) {
      return false
    } else if (this.noAds != other.noAds) {
      return false
    } else if (this.squareImage != other.squareImage) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    // Combines fields with the usual multiply-by-31 scheme; for example, currentPage 1 and
    // totalPages 2 give 31 * 1 + 2 = 33 before description is added. A null string contributes 0.
    var result = currentPage
    result = 31 * result + totalPages
    result = 31 * result + (description?.hashCode() ?: 0)
    result = 31 * result + posts.hashCode()
    result = 31 * result + termTopParent
    result = 31 * result + noAds.hashCode()
    result = 31 * result + (squareImage?.hashCode() ?: 0)
    return result
  }
}
