/*
 * Serves as a callback for EditUserNameFragment, with two modes chosen by kind. Kind 0 copies an
 * ArticleState into the fragment's fields and enables the right button only when one is present.
 * Any other kind reports the outcome of a user-name update through dialogs and, on success,
 * navigates back.
 */
package app.signup

import app.model.ArticleState
import android.view.View
import com.lorlevex.news.R
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.GenericResponse

class UserNameCallback(val fragment: EditUserNameFragment, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(bindingProvider: Any?) {
        when (kind) {
            0 -> {
                // A null value clears account, leaves the fields as they were and disables
                // btnRight.
                fragment.account = bindingProvider as ArticleState?
                fragment.account?.title?.let { title ->
                    fragment.binding.blockTitle.setText(title)
                }
                fragment.account?.author?.let { author ->
                    fragment.binding.viewAll.setText(author)
                }
                fragment.binding.btnRight.isEnabled = fragment.account != null
            }
            else -> {
                val result = bindingProvider as Result<*>
                // btnLeft is hidden before the result is checked, whatever type the result is.
                fragment.binding.btnLeft.visibility = View.GONE
                if (result is Result.Success) {
                    // Only the status "ok" counts as success and navigates back. Any other status
                    // shows the failure text and keeps the screen open.
                    if ("ok" == (result.data as GenericResponse).status) {
                        fragment.showMessageDialog(fragment.getString(R.string.update_user_name_successfully))
                        fragment.navigateBack()
                    } else {
                        fragment.showMessageDialog(fragment.getString(R.string.update_user_name_failed))
                    }
                } else if (result is Result.Error) {
                    val msg = result.exception?.message
                    // An Error with a null or empty message falls back to the generic failure
                    // text. Result values that are neither Success nor Error only hide btnLeft.
                    if (msg.isNullOrEmpty())
                        fragment.showMessageDialog(fragment.getString(R.string.update_user_name_failed))
                    else
                        fragment.showMessageDialog(msg)
                }
            }
        }
    }
}
