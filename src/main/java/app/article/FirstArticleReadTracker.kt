/*
 * Logs first_article_read to analytics and Braze while FIRST_READ_ARTICLE is unset or true, then
 * stores false; without giftPreferences nothing happens.
 */
package app.article

import jm.ArticleDetailFragment

import com.braze.Braze

class FirstArticleReadTracker(private val fragment: ArticleDetailFragment) {
  fun track() {
    val prefs = fragment.giftPreferences
    if(prefs != null) {
      val isFirstTime = prefs.sharedPreferences.getBoolean("FIRST_READ_ARTICLE", true)
      if(isFirstTime) {
        fragment.analytics!!.logEvent("first_article_read")
        fragment.giftPreferences?.let {
          // commit writes the flag synchronously before the Braze event is logged.
          it.sharedPreferences.edit().putBoolean("FIRST_READ_ARTICLE", false).commit()
        }
        val context = fragment.getContext()
        if(context != null) {
          Braze.getInstance(context).logCustomEvent("first_article_read")
        }
      }
    }
  }
}
