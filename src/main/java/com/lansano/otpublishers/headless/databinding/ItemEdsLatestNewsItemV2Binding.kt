package com.lansano.otpublishers.headless.databinding

import v8.a_2

/**
 * View binding of item_eds_latest_news_item_v2, its nine views untyped because each user casts
 * them back (see [SevenViewBinding]). The creator (MultiViewAdapter's latest-news row) passes the
 * root first, then the divider, the engagement bar, the thumbnail, the video badge, the date
 * line, the subtitle, the time and the title; they are read back as c, g, h, a, b, d, e, f and i.
 */
class ItemEdsLatestNewsItemV2Binding(
    @JvmField var c: Any?,
    @JvmField var g: Any?,
    @JvmField var h: Any?,
    @JvmField var a: Any?,
    @JvmField var b: Any?,
    @JvmField var d: Any?,
    @JvmField var e: Any?,
    @JvmField var f: Any?,
    @JvmField var i: Any?,
) : a_2
