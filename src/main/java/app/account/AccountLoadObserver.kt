/*
 * Reacts to LiveData emissions for the account management screen, with `type` fixed at
 * construction deciding how each value is read. Type 0 casts the value to a subscription list,
 * stores it on the fragment and logs each SKU. Every other type casts it to a send-mail response:
 * success shows a snackbar and marks the fragment as having an account, while failure shows a red
 * error snackbar. A null emission does nothing in either branch, and a value of the wrong class
 * fails the cast with ClassCastException.
 */
package app.account

import android.content.res.ColorStateList
import android.view.View
import androidx.lifecycle.Observer
import util.Logger2
import app.model.PlaySubscription
import strings.StringFormat
import com.google.android.material.snackbar.Snackbar
import com.lorlevex.news.R
import com.lorlevex.news.server.json.subs.YmkSendMailResponse

/**
 * 账号管理页的观察者，按 [type] 区分：
 * type=0: 订阅列表 → 保存并输出日志
 * 其他: 验证邮件发送结果 → 提示用户
 */
class AccountLoadObserver(
    val target: AccountManagementFragment,
    val type: Int
) : Observer<Any?> {

    override fun onChanged(p1: Any?) {
        when (type) {
            0 -> {
                // The generic element type is not checked by this cast, so a list of other objects
                // would only fail when `sub.sku` is read in the loop.
                val items = p1 as List<PlaySubscription>?
                if (items != null) {
                    // The whole list replaces the fragment's previous one, and a null emission
                    // keeps the old list.
                    target.playSubscriptions = items
                    for (sub in items) {
                        Logger2.log("AccountManagementFrag",
                            StringFormat.format("AAA playsub: ", sub.sku))
                    }
                }
            }
            else -> {
                val response = p1 as YmkSendMailResponse?
                if (response != null) {
                    if (response.isOK) {
                        val msg = target.getString(R.string.sent_verify_email_notify)
                        target.showSnackbar(msg)
                        // The flag is set only after a successful send and is never cleared here
                        // on failure.
                        target.hasAccount = true
                    } else {
                        val activity = target.activity
                        // The error snackbar needs the host activity for its color and anchor, so
                        // a detached fragment shows no error at all.
                        if (activity != null) {
                            // 发送失败：显示红色背景的错误 Snackbar
                            val view = target.rootView
                            val text = view.resources.getText(R.string.sent_verify_email_error)
                            // Duration 0 is Snackbar.LENGTH_LONG in the Material library.
                            val snackbar = Snackbar.make(view, text, 0)
                            val res = activity.resources
                            snackbar.view.setBackgroundTintList(
                                ColorStateList.valueOf(res.getColor(R.color.highlight_red, null)))
                            val bottomNav = activity.findViewById<View>(R.id.bottom_navigation)
                            // Anchoring to the bottom navigation places the snackbar above that
                            // bar instead of over it.
                            snackbar.setAnchorView(bottomNav)
                            snackbar.show()
                        }
                    }
                }
            }
        }
    }
}
