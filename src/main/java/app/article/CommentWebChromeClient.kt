/*
 * Connects WebView events to CommentPageFragment: a JavaScript confirm() opens a
 * ConfirmDialogFragment, and page load progress drives the fragment's progress bar.
 */
package app.article

import android.os.Bundle
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.dialog.ConfirmDialogFragment

class CommentWebChromeClient(val fragment: CommentPageFragment, val activity: FragmentActivity) :
    WebChromeClient() {
    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        // The result is kept on the fragment so its listener, registered under the same request
        // key, can confirm it later.
        fragment.confirmResult = result
        val confirmDialog = ConfirmDialogFragment()
        val args = Bundle()
        args.putString("TITLE", "")
        args.putString("MESSAGE", message)
        args.putString(
            "CONFIRM_DIALOG_REQUEST_KEY",
            "CommentPageFragment_CONFIRM_DIALOG_KEY_WEB_VIEW"
        )
        confirmDialog.arguments = args
        confirmDialog.show(activity.supportFragmentManager, "confirm")
        // Returning true tells the WebView that the app handles the dialog and will settle the
        // result itself.
        return true
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        val progressBar = fragment.mProgressBar
        // For example, a progress value of 40 shows the bar if it was hidden, and 100 hides it
        // again.
        if (newProgress < 100) {
            if (progressBar.visibility == View.GONE) {
                progressBar.visibility = View.VISIBLE
            }
        }
        progressBar.progress = newProgress
        if (newProgress == 100) {
            progressBar.visibility = View.GONE
        }
    }
}
