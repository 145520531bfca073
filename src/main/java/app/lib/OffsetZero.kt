package app.lib

/** The offset that moves nothing; negating it gives itself. */
object OffsetZero : Offset
