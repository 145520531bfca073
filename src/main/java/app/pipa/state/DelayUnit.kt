package app.pipa.state

/** The unit of a rule action's delay: a time, or an amount of scrolling. */
enum class DelayUnit {
    TYPE_TIME,
    TYPE_TIME_SEC,
    TYPE_SCROLL,
}
