/*
 * Holds a minimal post record whose mutable fields are exposed directly to Java.
 */
package com.lorlevex.news.server.json.top

import kotlin.jvm.JvmField

/**
 * Every argument has a default, with comments enabled unless set otherwise.
 */
class SimplePost(
        @JvmField var postId: Long = 0,
        @JvmField var title: String = "",
        @JvmField var link: String = "",
        @JvmField var thumbnail: String = "",
        @JvmField var summary: String = "",
        @JvmField var enableComment: Boolean = true,
        @JvmField var readingTime: Int = 0
)
