/*
 * Moshi-mapped wrapper holding one NewsletterData under "data", defaulting to a fresh
 * NewsletterData when absent.
 */
package com.lorlevex.news.server.json.newsletter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoshiNewsletterResponse(val data: com.lorlevex.news.server.json.newsletter.NewsletterData = com.lorlevex.news.server.json.newsletter.NewsletterData()) {

}
