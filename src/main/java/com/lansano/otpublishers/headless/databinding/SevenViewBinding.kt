package com.lansano.otpublishers.headless.databinding

import v8.a_2

/**
 * Merged view-binding holder of seven views, shared by several row layouts of the home feed (the
 * post rows, the photo block, the readers' stories) and by the home screen's mini audio player:
 * [a] is the root, b..g the row's other views or nested bindings, untyped because each user casts
 * them back to its own view types; each creator passes them in the order its row's users read them.
 */
class SevenViewBinding(
    @JvmField var a: Any?,
    @JvmField var b: Any?,
    @JvmField var c: Any?,
    @JvmField var d: Any?,
    @JvmField var e: Any?,
    @JvmField var f: Any?,
    @JvmField var g: Any?,
) : a_2
