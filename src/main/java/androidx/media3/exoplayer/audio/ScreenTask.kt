package androidx.media3.exoplayer.audio

import android.content.Context
import android.view.Gravity
import android.view.View
import app.background.AppPreferences
import com.lorlevex.news.R
import jm.ArticleDetailFragment
import ql.TooltipBuilder

/**
 * Tasks that capture a screen and three values; [kind] picks the body. Kind 1 is the article
 * screen's gift tip: posted on the gift button of a subscriber's article, it shows the gift tooltip
 * over the button and counts the showing in gift_share_tips_count (the screen stops at five).
 */
class ScreenTask(
    private val kind: Int,
    private val owner: Any?,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val fragment = owner as ArticleDetailFragment
                val giftView = first as View
                val context = second as Context
                val preferences = third as AppPreferences
                // The screen may have closed during the delay.
                if (!fragment.isAdded) return
                preferences.saveInBackground(preferences.prefs.getInt("gift_share_tips_count", 0) + 1, "gift_share_tips_count")
                val tooltip = TooltipBuilder(context)
                    .anchorView(giftView)
                    .gravity(Gravity.TOP)
                    .text(context.getString(R.string.gift_article_title))
                    .build()
                fragment.toastPopup = tooltip
                tooltip.show()
            }
        }
    }
}
