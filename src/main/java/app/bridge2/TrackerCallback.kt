package app.bridge2

/**
 * A target that the article reader hands on, read back through [target]: kind 14 holds its event
 * tracker (the save button's event), kind 15 the reader itself, which an offer screen reaches when
 * the offer is closed or cancelled.
 */
class TrackerCallback(val target: Any?, val kind: Int)
