package app.comments

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.lorlevex.news.features.home.HomeActivity

/**
 * The comment screens' "add comment" button, shown while the reader may not comment yet: without a
 * token it opens the sign-in screen, and with one (an unverified email) the settings, where the
 * account's verify-email button is. kind 0 is the comment sheet, 1 the comment page.
 */
class AddCommentClickListener(val activity: FragmentActivity, val token: String?, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val home = activity as? HomeActivity ?: return
        if (TextUtils.isEmpty(token)) home.openLogin() else home.openSettings()
    }
}
