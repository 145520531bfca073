package app.news.views

/**
 * Base of the saved states that are replayed later: a video page's header (normal, live,
 * restricted, empty) and a checked value's outcome (ValidationSuccess, ValidationFailure).
 */
abstract class WallType {

    /** The checked value, or null when there is none; states that carry no value give null. */
    open fun handle(): Any? = null

    /** States that check nothing stay as they are. */
    open fun validate(message: String, condition: (Any) -> Boolean): WallType = this
}
