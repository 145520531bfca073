/*
 * Routes several Android callbacks back into HomeActivity, and the constructor's kind number picks
 * the branch that a shared callback takes, so one class can serve as several listeners that behave
 * differently. Rule responses, activity results, fragment dialog results, paywall hiding and
 * window insets all forward to activity fields or methods. The listener holds no state beyond the
 * activity and kind.
 */
package app.home

import androidx.activity.result.ActivityResultCallback
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentResultListener
import app.pipa.state.PaywallListener
import app.pipa.state.PipaDismissListener
import com.alsavio.custom.CustomPlayerView
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RuleResponse
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class HomeActivityListener(val activity: HomeActivity, val kind: Int)
	: ActivityResultCallback<Any?>,
	FragmentResultListener,
	PaywallListener,
	PipaDismissListener,
	OnApplyWindowInsetsListener {

	/**
	 * Kinds 5 and 6 run the rule under the names fetchRule and fetchRule2, and 9 and 10 both go to
	 * runUtmRule. Every other kind runs it with an empty name and a fixed page id.
	 */
	override fun onRuleResponse(value: Any?) {
		value as RuleResponse
		when (kind) {
			5 -> activity.executePipaRule2(value, "fetchRule", null)
			6 -> activity.executePipaRule2(value, "fetchRule2", null)
			9 -> HomeActivity.runUtmRule(activity, value)
			10 -> HomeActivity.runUtmRule(activity, value)
			else -> activity.executePipaRule2(value, "", "page-braze-app-free-access-offer")
		}
	}

	/**
	 * A null result counts as false.
	 */
	override fun onActivityResult(value: Any?) =
			activity.homeViewModel.trackNotificationChoice((value as Boolean?) ?: false)

	/**
	 * The insets are stored on the activity before applyWindowInsets runs, so that call can read
	 * them. The player view's padding is reset afterwards, and returning CONSUMED passes already
	 * consumed insets to descendants.
	 */
	override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
		// 647 is the mask of inset types the layouts are padded for
		val systemBars = insets.getInsets(647)
		activity.windowInsets = systemBars
		(activity.binding.e as CoordinatorLayout).setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
		(activity.binding.f as LinearLayout).setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
		activity.applyWindowInsets()
		(activity.binding.c as CustomPlayerView).setPadding(0, 0, 0, 0)
		return WindowInsetsCompat.CONSUMED
	}

	override fun hidePaywall() {
		activity.mPayWallTemplate.visibility = View.GONE
	}

	override fun onFragmentResult(tag: String, result: Bundle) {
		when (kind) {
			3 -> {
				// Kind 3: the positive action opens system settings, the negative action only
				// records false, and any other action does nothing.
				when (result.getString("CONFIRM_DIALOG_ACTION_KEY")) {
					"ACTION_POSITIVE_BUTTON_CLICK" -> {
						val intent = Intent()
						// API 26 and up has a per-app notification settings screen; older versions
						// open the app details page through a package: URI.
						if (Build.VERSION.SDK_INT >= 26) {
							intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
							intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
						} else {
							intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
							intent.addCategory(Intent.CATEGORY_DEFAULT)
							intent.data = Uri.parse("package:" + activity.packageName)
						}
						activity.loginLauncher.launch(intent)
						activity.homeViewModel.trackNotificationChoice(true)
					}
					"ACTION_NEGATIVE_BUTTON_CLICK" ->
						activity.homeViewModel.trackNotificationChoice(false)
				}
			}
			else -> {
				if (result.getString("CONFIRM_DIALOG_ACTION_KEY") == "ACTION_POSITIVE_BUTTON_CLICK") activity.openLogin()
			}
		}
	}
}
