/*
 * Serves as a one-argument callback for the account management fragment, with `type` choosing how
 * the argument is read. Type 0 stores the developer-options flag and rebuilds the menu, type 1
 * only stores a flag, and every other type follows a deletion Result through its states. Loading
 * shows the progress bar, and any other state hides it. Success then shows a toast, logs out and
 * resets Clock, while Error shows a failure toast. A value of the wrong class fails the cast at
 * invocation.
 */
package app.account

import app.pipa.state.Clock
import kotlin.jvm.functions.Function1

/**
 * 账号管理页的回调，按 [type] 区分：
 * type=0: 开发者选项状态 → 刷新菜单列表
 * type=1: 开关状态
 * 其他: 删除账号的 Result → 更新 UI 状态
 */
class AccountResultHandler(
    val target: AccountManagementFragment,
    val type: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (type) {
            0 -> { // 开发者选项状态
                val enabled = p1 as Boolean
                target.developerOptionsEnabled = enabled
                // The menu depends on the flag, so it is rebuilt only once account info exists;
                // otherwise the flag just waits for the next build.
                if (target.accountInfo != null) {
                    // The adapter receives a newly built list rather than an edited one.
                    target.adapter.submitList(target.buildMenuItems(target.accountInfo!!))
                }
            }
            1 -> { // Boolean 结果
                val enabled = p1 as Boolean
                target.isEnabledFlag = enabled
            }
            else -> { // 删除账号结果
                val result = p1 as com.lorlevex.news.server.Result<*>
                if (result is com.lorlevex.news.server.Result.Loading) {
                    target.progressBar.visibility = android.view.View.VISIBLE
                } else {
                    // The bar is hidden for every state other than Loading, including any state
                    // that is neither Success nor Error.
                    target.progressBar.visibility = android.view.View.GONE
                    if (result is com.lorlevex.news.server.Result.Success<*>) {
                        target.context?.let { ctx ->
                            android.widget.Toast.makeText(
                                ctx, com.lorlevex.news.R.string.delete_account_successful,
                                android.widget.Toast.LENGTH_LONG
                            ).show()
                        }
                        // Logout and the Clock reset run after the toast, and only while the
                        // fragment still has a context.
                        if (target.context != null) {
                            val accountManager = target.accountManager
                            accountManager.logout()
                            // Clock.reset follows logout, so the reset comes after the account is
                            // already logged out.
                            Clock.reset()
                        }
                    } else if (result is com.lorlevex.news.server.Result.Error) {
                        target.context?.let { ctx ->
                            android.widget.Toast.makeText(
                                ctx, com.lorlevex.news.R.string.something_went_wrong,
                                android.widget.Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }
    }
}
