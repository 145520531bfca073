package com.lansano.otpublishers.headless.databinding

import v8.a_2

/**
 * Merged view-binding holder of the eight-view post rows (root, engagement bar, divider, image,
 * texts): [a] is the root, b..h the views in the order each creator passes them, untyped because
 * each user casts them back (see [e_2]).
 */
class f_2(
    @JvmField var a: Any?,
    @JvmField var b: Any?,
    @JvmField var c: Any?,
    @JvmField var d: Any?,
    @JvmField var e: Any?,
    @JvmField var f: Any?,
    @JvmField var g: Any?,
    @JvmField var h: Any?,
) : a_2
