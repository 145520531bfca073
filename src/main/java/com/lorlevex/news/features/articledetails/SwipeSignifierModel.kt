/*
 * Carries the data for a swipe prompt that appears in a list of PlayablePost items: the current
 * and next post's category names and the next post's title and thumbnail. Every other PlayablePost
 * query returns a fixed placeholder value.
 */
package com.lorlevex.news.features.articledetails

import org.jsoup.nodes.Element as HtmlElement
import app.feed.PlayablePost

/**
 * As a data class, its equality and hash code cover all five constructor values, including the
 * private viewType.
 */
data class SwipeSignifierModel(
    private val viewType: Int,
    val currentPostCategoryName: String?,
    val nextPostCategoryName: String?,
    val nextPostTitle: String?,
    val nextPostThumbnail: String?
) : PlayablePost {
    override fun getId(): Long = -1

    override fun getHtmlElement(): HtmlElement  = HtmlElement("")
    override fun getDate(): Long                        = 0
    override fun getTitle(): String                     = ""
    override fun getAuthor(): String                    = ""
    override fun getAuthorId(): Long                    = 0
    override fun getDesc(): String                      = ""
    override fun getThumbnailImage(): String            = ""
    override fun getFeaturedImage(): String             = ""
    override fun getFeaturedImageCaption(): String      = ""
    override fun hasVideo(): Boolean                    = false
    override fun getVideoUrl(): String                  = ""
    override fun getCatIdForApp(): Int                  = -1
    /**
     * This is the only PlayablePost getter here that returns per-instance data.
     */
    override fun getViewType(): Int                     = viewType
}
