/*
 * Clickable text span whose kind picks the destination: 0 opens the Privacy Policy setting page, 1
 * the Terms of Services page, any other value the login screen. isInSettings routes the click
 * through the fragment when it is an OnboardFragment, otherwise through the activity when it is a
 * HomeActivity; in any other case the click does nothing.
 */
package app.util2

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import com.lorlevex.news.features.home.HomeActivity
import onboard.OnboardScreen as AuthDestination
import onboard.OnboardFragment

class LinkSpan2(
    private val isInSettings: Boolean,
    private val fragment: Fragment?,
    private val activity: FragmentActivity,
    private val kind: Int
) : ClickableSpan() {


    override fun onClick(widget: View) {
        when (kind) {
            0 -> {
                val articleId = 219797L
                // A null fragment fails the is-check, so the click is ignored here.
                if (isInSettings) {
                    if (fragment is OnboardFragment) {
                        fragment.navigateToPage(AuthDestination.SETTING_SCREEN, articleId, "Privacy Policy")
                    }
                } else {
                    if (activity is HomeActivity) {
                        activity.openSettingPage("Privacy Policy", articleId)
                    }
                }
            }
            1 -> {
                val articleId = 43216L
                if (isInSettings) {
                    if (fragment is OnboardFragment) {
                        fragment.navigateToPage(AuthDestination.SETTING_SCREEN, articleId, "Terms of Services")
                    }
                } else {
                    if (activity is HomeActivity) {
                        activity.openSettingPage("Terms of Services", articleId)
                    }
                }
            }
            else -> {
                if (isInSettings) {
                    if (fragment is OnboardFragment) {
                        fragment.navigateToPage(AuthDestination.LOGIN, null, null)
                    }
                } else {
                    if (activity is HomeActivity) {
                        activity.openLogin()
                    }
                }
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        when (kind) {
            0,
            1 -> {
                // The super call runs first so the ClickableSpan link colour and underline are
                // applied, then the flags below override them.
                super.updateDrawState(ds)
                ds.isFakeBoldText = true
                ds.isUnderlineText = true

            }
            else -> {
                super.updateDrawState(ds)
                ds.isFakeBoldText = true
                // Needed because the super call turned underline on; other kinds show bold text
                // without it.
                ds.isUnderlineText = false
            }
        }
    }
}
