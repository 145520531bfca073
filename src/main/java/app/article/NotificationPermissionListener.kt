/*
 * Handles the two answers around notification permission for ArticleDetailFragment. A confirm
 * dialog's positive button opens the system notification settings, and its negative button reports
 * an error to the fragment's notificationCallback. When the settings screen returns, kind 1 checks
 * whether POST_NOTIFICATIONS is now granted and reports success or error; any other kind shares
 * the current article instead.
 */
package app.article

import jm.ArticleDetailFragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentResultListener
import com.lorlevex.news.server.Result

class NotificationPermissionListener(private val fragment: ArticleDetailFragment, private val kind: Int) : FragmentResultListener, ActivityResultCallback<ActivityResult> {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // A missing key or any other action value does nothing.
        val action = result.getString("CONFIRM_DIALOG_ACTION_KEY")
        if ("ACTION_POSITIVE_BUTTON_CLICK" == action) {
            val intent = Intent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, fragment.requireActivity().packageName)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Only on API 33 and up, where POST_NOTIFICATIONS is a runtime permission, is
                    // the settings screen launched for a result, which comes back to
                    // onActivityResult.
                    fragment.resultLauncher.launch(intent)
                } else {
                    fragment.startActivity(intent)
                }
            } else {
                // Before API 26 there is no per-app notification settings screen, so the app
                // details page opens instead.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + fragment.requireActivity().packageName)
                fragment.startActivity(intent)
            }
        } else if ("ACTION_NEGATIVE_BUTTON_CLICK" == action && fragment.notificationCallback != null) {
            fragment.notificationCallback!!.onResult(Result.Error())
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            1 -> {
                val context = fragment.context
                // With no callback registered there is nobody to tell, so the result is dropped.
                val callback = fragment.notificationCallback ?: return
                if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    callback.onResult(Result.Success(""))
                } else {
                    callback.onResult(Result.Error())
                }
            }
            else -> {
                fragment.articleViewModel?.let { vm ->
                    vm.repository.sharePost(fragment.articleId)
                }
            }
        }
    }
}
