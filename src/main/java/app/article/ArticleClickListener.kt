/*
 * Handles clicks for several controls of the article detail screen, with one listener instance per
 * control and the mode given at construction deciding the action. Each action reads or changes
 * state held on the fragment, such as its popups, audio player and preferences. The tooltip opened
 * in mode 3 gives its own close button a mode 4 listener, so mode 3 must run before mode 4 has
 * anything to dismiss.
 */
package app.article

import jm.ArticleDetailFragment

import android.util.Log
import android.view.LayoutInflater
import android.view.View

import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

import base.HomeHost
import ql.TooltipBuilder
import androidx.core.content.ContextCompat
import app.dispatch2.HtmlUtils
import app.home.CategoryNavigationInfo

// The mode selects which control of the article screen this listener handles
class ArticleClickListener(private val fragment: ArticleDetailFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // Only theme ordinals 1 and 2 map to a category. Any other theme leaves the id
                // null, so the back stack is still popped but no popup state is set.
                val categoryId = when (ArticleDetailFragment.getArticleTheme(fragment.postState.postWrapper).ordinal) {
                    1 -> 160171
                    2 -> 53
                    else -> null
                }
                val host = fragment.activity as? HomeHost
                if (host != null) {
                    // Assumes that any HomeHost is a HomeActivity; another host type would fail
                    // this cast.
                    val activity = host as HomeActivity
                    if (categoryId != null) {
                        activity.homeViewModel.setPopupState(CategoryNavigationInfo(categoryId))
                    }
                    activity.supportFragmentManager.popBackStack()
                }
            }
            1 -> {
                val articleDetailFragment = fragment
                (articleDetailFragment.requireActivity() as HomeActivity).showLoginDialog()
            }
            2 -> {
                // playerPopup must be set before this control is clicked, because the !! throws on
                // null.
                fragment.playerPopup!!.dismiss()
            }
            3 -> {
                Log.d("ArticleDetailFragment", "ivPaidContentHelp clicked")
                // The earlier tooltip is dismissed before a new one replaces the fragment's
                // reference, so the old popup is not left on screen.
                if (fragment.offerPopup != null) {
                    fragment.offerPopup!!.dismiss()
                }
                val spanned = HtmlUtils.fromHtml(fragment.getString(R.string.article_sponsor_tooltip_content))
                val context = fragment.requireContext()
                val builder = TooltipBuilder(context)
                builder.anchorView = fragment.sponsorBannerContainer
                builder.gravity = 80
                // Fetches the LayoutInflater system service and inflates the tooltip layout
                // without a parent, so the tooltip can host it.
                builder.contentView = (context.getSystemService("layout_inflater") as LayoutInflater)
                    .inflate(R.layout.paid_content_tooltip, null, false)
                builder.textViewId = R.id.tooltip_content
                builder.text = spanned
                builder.dismissOnInsideTouch = false
                builder.animated = false
                builder.arrowColor = ContextCompat.getColor(fragment.requireContext(), R.color.white)
                builder.margin = context.resources.getDimension(R.dimen.simpletooltip_margin)
                val tooltip = builder.build()
                fragment.offerPopup = tooltip
                // The close button gets a mode 4 listener, which dismisses the tooltip stored on
                // the fragment just above.
                tooltip.contentView.findViewById<View>(R.id.iv_close_btn).setOnClickListener(ArticleClickListener(fragment, 4))
                fragment.offerPopup!!.show()
            }
            4 -> {
                fragment.offerPopup!!.dismiss()
            }
            5 -> {
                if (fragment.audioViewModel.player!!.isPlaying) {
                    fragment.audioViewModel.player!!.pause()
                } else {
                    // 4 is the ended playback state
                    if (fragment.audioViewModel.player!!.playbackState == 4) {
                        // Replaying from the ended state starts again from the default position
                        // instead of staying at the end.
                        fragment.audioViewModel.player!!.seekToDefaultPosition()
                    }
                    fragment.audioViewModel.player!!.play()
                }
            }
            6 -> {
                fragment.audioViewModel.player!!.pause()
                fragment.audioViewModel.play(null, null, false, "")
            }
            else -> {
                fragment.notificationTooltipDismissed = true
                fragment.playerPopup!!.dismiss()
                val preferences = fragment.appPreferences
                if (preferences != null) {
                    // Increments the stored display count, so a stored 2 becomes 3, and a missing
                    // key counts up from 0. When there are no preferences, the count is not
                    // updated.
                    preferences.saveInBackground(
                        preferences.prefs.getInt("NOTIFICATION_OPTION_TOOLTIP_DISPLAY_COUNT", 0) + 1,
                        "NOTIFICATION_OPTION_TOOLTIP_DISPLAY_COUNT"
                    )
                }
            }
        }
    }
}
