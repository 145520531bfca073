/*
 * Adapts a homepage feed Post to the ListItem interface so it can be shown in a shared list. Each
 * getter reads from the wrapped post on demand and turns nulls into empty strings, zero or "N/A".
 * Fields the post does not supply return constants. Equality compares both constructor values.
 */
package com.lorlevex.news.server.json.homepage

import h6.VideoUtils
import org.jsoup.nodes.Element
import ig.ListItem
import og.NotificationSetting
import og.PostCountInfo
import rh.PostCountData

data class Item(val post: Post = Post(), private val postCount: PostCountData = PostCountData()) : ListItem {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // The exact-class check returns false for null and for any other type before the cast on the
    // next line.
    if (other?.javaClass != Item::class.java) return false
    other as Item
    return this.post == other.post &&
        this.postCount == other.postCount
  }

  override val id: Long
    get() = post.id
  override val title: String
    get() = post.title ?: ""
  override val isPremium: Boolean
    get() = false
  override val author: String
    get() = if (post.authors.isNullOrEmpty()) "N/A" else post.authors?.joinToString(separator = ", ", transform = Author.formatName) ?: ""
  override val authorId: Long
    get() = post.authors?.firstOrNull()?.id ?: 0
  override val pricatName: String
    get() = post.category?.name ?: ""
  override val date: Long
    get() = post.date
  override val desc: String
    get() = ""
  override val audioUrl: String
    get() = post.audio?.url ?: ""
  override val videoUrl: String
    get() = post.trailer?.videoUrl ?: ""
  override val videoId: String
    get() = VideoUtils.extractId(videoUrl)
  // position is unset
  override val videoPosition: Long
    get() = -9223372036854775807L
  override val audioPosition: Long
    get() = -9223372036854775807L
  override fun getIsAudioPlay(): Boolean? = false
  override fun setIsAudioPlay(value: Boolean) {}
  override val trailerVideoUrl: String
    get() = post.trailer?.url ?: ""
  override val featuredImage: String
    get() = post.image?.url ?: ""
  /**
   * Uses the same image URL as featuredImage.
   */
  override val thumbnailImage: String
    get() = post.image?.url ?: ""
  override val url: String
    get() = post.url
  override val catIconUrl: String
    get() = ""
  override val authorPhoto: String?
    get() = post.authors?.firstOrNull()?.avatarUrl
  override fun getPostCount(): PostCountInfo = PostCountInfo() // not available currently
  override val trackAuthors: String
    get() = "" // not available currently
  override fun updatedDate(): Long = 0
  /**
   * Matches the fixed updatedDate of 0.
   */
  override fun noUpdatedDate(): Boolean = true
  override val authorWithLinks: String
    get() = "" // not available currently
  override val catIdForApp: Int
    get() = 0 // not available currently
  override val featuredImageCaption: String
    get() = ""
  /**
   * True only when the trailer and its videoUrl are present and non-empty, which is the same
   * condition under which videoUrl returns a real URL.
   */
  override fun hasVideo(): Boolean = !(post.trailer?.videoUrl.isNullOrEmpty())
  override fun hasAudio(): Boolean? = false // not available currently
  override val viewType: Int
    get() = 0
  override val notificationSetting: NotificationSetting?
    get() = null
  override val htmlElement: Element?
    get() = null
}
