package app.player

import app.background.AppPreferences

/**
 * Counts the gift articles the reader has left. Each gifted article id is recorded once in
 * "gift_share_articles" (GiftShareViewModel.recordGiftArticle); the count left is the limit less
 * the recorded ids.
 */
class GiftShareRepository(val prefs: AppPreferences) {

    fun giftCount(): Int {
        val used = prefs.prefs.getStringSet("gift_share_articles", emptySet())?.size ?: 0
        return (GIFT_LIMIT - used).coerceAtLeast(0)
    }

    fun availableCount(): Int = giftCount()

    companion object {
        /** The number of articles a reader may gift; no value for it stands in the code. */
        const val GIFT_LIMIT = 10
    }
}
