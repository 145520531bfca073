/*
 * Extends RawPost with a referrer prefix; equality, hashing and the string form use only that
 * prefix, so two instances with equal prefixes match whatever their RawPost fields hold.
 */
package com.lorlevex.news.features.articledetails

import com.lorlevex.news.server.json.RawPost

class RecommendedPost constructor() : RawPost() {
    var referrerPrefix = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecommendedPost) return false
        if (referrerPrefix != other.referrerPrefix) return false

        return true
    }

    override fun hashCode()                             = referrerPrefix.hashCode()
    override fun toString()                             = "RecommendedPost(referrerPrefix=$referrerPrefix)"
}
