package app.offer

/**
 * Told when an offer surface, or the screen that carried it, is closed: the article screen pops
 * its offer sheet, and its host activity closes the article.
 */
interface OfferCloseListener {
    fun onOfferClosed(source: String?)
}
