package com.lansano.otpublishers.headless.databinding

import v8.a_2

/**
 * Merged view-binding holder of up to five views, for the small rows (a section title, a post
 * thumbnail in its frame, a video row with its web view, an engagement bar's play and time views):
 * [a] is the root or main view, the others the row's views, untyped because each user casts them
 * back (see [SevenViewBinding]).
 */
class FiveViewBinding private constructor() : a_2 {
    @JvmField var a: Any? = null
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null
    @JvmField var e: Any? = null

    /** The two-view rows: their creators pass the inner view [b] first, then the root [a]. */
    constructor(b: Any?, a: Any?) : this() {
        this.a = a
        this.b = b
    }

    /** The five-view rows, root first. */
    constructor(a: Any?, b: Any?, c: Any?, d: Any?, e: Any?) : this() {
        this.a = a
        this.b = b
        this.c = c
        this.d = d
        this.e = e
    }
}
