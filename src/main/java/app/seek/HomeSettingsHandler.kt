/*
 * Implements one Function1 whose behavior depends on the integer kind, with the five constructor
 * fields cast to different types in each branch. Kind 0 looks up a result for a collector, merges
 * it into a shared object reference, and writes a derived float and a changed flag back through
 * reference holders that the creator also holds. Kind 1 routes a home-settings action. Toggles set
 * observable state and pass the new value on with a preference key, and prompt events raise
 * visibility flags. Every other action works through the hosting fragment and activity to open
 * screens, dialogs, system settings or purchase checks, and most of them first record a click
 * label. Any other kind passes all five fields and the argument to a library helper and returns
 * that helper's result.
 */
package app.seek

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.fragment.app.KeyValueTask
import app.account.AccountManagementFragment
import app.account.SubscriptionManagementFragment
import app.container.AppContainer
import app.helpers.CommonUtils
import app.bridge3.AppHelper
import app.dialog.AskPasswordDialogFragment
import app.dialog.ConfirmDialogFragment
import app.homesettings.HomeSettingsAction
import app.homesettings.HomeSettingsFragment
import app.homesettings.OnAudioAutoPlayChanged
import app.homesettings.OnPlayVideoInBackgroundChanged
import app.homesettings.ReportBugFragment
import app.homesettings.SimpleSettingsEvent
import app.homesettings.SubscribeOfferCallback
import util.Logger2
import app.offering.OpenSubscriptionOfferingCommand
import app.pipa.state.Clock
import app.rentals.RentalsFragment
import app.state.MutableValue
import app.util2.AppUtils
import com.android.billingclient.api.Purchase
import com.braze.enums.CardKey
import com.braze.storage.ICardStorageProvider
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import kotlin.jvm.internal.Ref
import org.json.JSONArray

// Shared body for several callbacks; [kind] selects which one runs.
class HomeSettingsHandler(
    @JvmField val owner: Any?,
    @JvmField val state: Any?,
    @JvmField val value: Any?,
    @JvmField val source: Any?,
    @JvmField val flag: Any?,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Each branch casts the fields to the types it expects, so if the creator pairs a kind with
     * the wrong field types, the call fails with ClassCastException here rather than at
     * construction.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Returns a Boolean: true only when the lookup produced a result, which tells the caller
        // whether the reference holders were updated on this call.
        0 -> {
            // The Ref holders are shared with whoever built this handler, so writes to their
            // element fields are how this branch hands values back to the enclosing scope.
            val collector = owner as ArticleStateCollector
            val resultRef = state as Ref.ObjectRef<ResultValue>
            val floatRef = value as Ref.FloatRef
            val dispatcher = source as Dispatcher2
            val flagRef = flag as Ref.BooleanRef
            val floatValue = p1 as Float
            // The lookup uses the collector's source. On null, nothing is recorded or merged, and
            // all three holders keep their previous values.
            val result = ArticleStateCollector.lookup(collector.source)
            if (result != null) {
                // The result is recorded on the collector before being merged, so the collector
                // sees each result exactly once per successful call.
                collector.record(result)
                // The merged value replaces the held element, so the next call merges into the
                // accumulated value rather than into the original one.
                val merged = resultRef.element.merge(result)
                resultRef.element = merged
                // Scale is applied to the merged data first, and normalize is applied to its
                // output.
                floatRef.element = dispatcher.normalize(dispatcher.scale(merged.data))
                // The flag is the negation of the near-zero check on the difference between the
                // new float and the argument, so it compares the freshly derived value against the
                // float passed in.
                flagRef.element = !FloatCompare.isNearZero(floatRef.element - floatValue)
            }
            result != null
        }
        // Always returns Unit, whichever action arrives; an action that matches no branch does
        // nothing.
        1 -> {
            val fragment = owner as HomeSettingsFragment
            val playWhenScreenOffEnabled = state as MutableValue<Boolean>
            val audioAutoPlayEnabled = value as MutableValue<Boolean>
            val firstPromptVisible = source as MutableValue<Boolean>
            val secondPromptVisible = flag as MutableValue<Boolean>
            val homeSettingsEvent = p1 as HomeSettingsAction

            // RESET is matched first, before any of the state or navigation branches.
            if (homeSettingsEvent == SimpleSettingsEvent.RESET) {
                fragment.resetHostListener()
            } else if (homeSettingsEvent is OnPlayVideoInBackgroundChanged) {
                // Observable state is set first, and then the same value goes to the helper
                // together with the fragment's preferences and the key pref_play_when_screen_off.
                playWhenScreenOffEnabled.value = homeSettingsEvent.enabled
                com.appsflyer.internal.g_2.l(
                    fragment.mPrefs.preferences,
                    "pref_play_when_screen_off",
                    homeSettingsEvent.enabled
                )
            } else if (homeSettingsEvent is OnAudioAutoPlayChanged) {
                audioAutoPlayEnabled.value = homeSettingsEvent.enabled
                val prefs = fragment.mPrefs
                // This toggle is persisted differently: a KeyValueTask carrying the key
                // AUDIO_AUTO_PLAY, the new value and the constant 17 is handed to the preferences'
                // executor rather than written here.
                prefs.executor.execute(KeyValueTask(prefs, "AUDIO_AUTO_PLAY", homeSettingsEvent.enabled, 17))
            } else if (homeSettingsEvent == SimpleSettingsEvent.SHOW_FIRST_PROMPT) {
                // These two branches only ever set their flags to true; nothing in this handler
                // sets them back.
                firstPromptVisible.value = true
            } else if (homeSettingsEvent == SimpleSettingsEvent.SHOW_SECOND_PROMPT) {
                secondPromptVisible.value = true
            } else {
                // requireActivity throws IllegalStateException when the fragment is detached, and
                // it is evaluated once for every remaining action, including those that never use
                // the activity.
                val activity = fragment.requireActivity()
                if (homeSettingsEvent == SimpleSettingsEvent.RESET) {
                    fragment.resetHostListener()
                } else if (homeSettingsEvent == SimpleSettingsEvent.ABOUT_US) {
                    // Tracking happens before the type check, so a host that is not a HomeActivity
                    // still records the click but opens nothing.
                    fragment.homeSettingsViewModel.trackElementClick("AboutUs")
                    if (activity is HomeActivity) {
                        activity.openSettingPage("About Us", 3173L)
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.LEGAL) {
                    fragment.homeSettingsViewModel.trackElementClick("Legal")
                    if (activity is HomeActivity) {
                        // Management type 2 lists the legal pages (terms, privacy, copyright).
                        val legalScreen = AccountManagementFragment()
                        legalScreen.arguments = Bundle().apply { putInt("extra_management_type", 2) }
                        activity.openOutside(legalScreen, "AccountManagementFragment")
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.CREATE_ACCOUNT) {
                    fragment.homeSettingsViewModel.trackElementClick("CreateAccount")
                    if (activity is HomeActivity) {
                        activity.openSignUp(null)
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.ACCOUNT_SETTING) {
                    fragment.homeSettingsViewModel.trackElementClick("AccountSetting")
                    if (activity is HomeActivity) {
                        activity.openAccountManagement();
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.LOGIN) {
                    fragment.homeSettingsViewModel.trackElementClick("Login")
                    if (activity is HomeActivity) {
                        activity.openLogin()
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.MANAGE_NEWSLETTERS) {
                    fragment.homeSettingsViewModel.trackElementClick("ManageNewsletters")
                    if (activity is HomeActivity) {
                        activity.openAccountNewsletters()
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.MY_RENTALS) {
                    fragment.homeSettingsViewModel.trackElementClick("MyRentals")
                    // MY_RENTALS additionally sends a tracker event with fixed ProfileTab and
                    // MyRentals labels and the fragment's default config.
                    d_2.n(
                        fragment.serviceLocator.analyticsTracker,
                        "ProfileTab", "MyRentalsButton", "MyRentals",
                        null, null, null, fragment.defaultConfig(), 56
                    )
                    if (activity is HomeActivity) {
                        val fragmentManager = activity.supportFragmentManager
                        // The same fragment manager is passed twice to build the transaction.
                        CommonUtils.createTransaction(fragmentManager, fragmentManager)
                            .also {
                                it.setReorderingAllowed(true)
                                // The custom animations must be set before replace so they apply
                                // to it. The first pair plays going forward, and the second pair
                                // plays when the back stack pops.
                                it.setCustomAnimations(
                                    R.anim.enter_from_right,
                                    R.anim.exit_to_left,
                                    R.anim.enter_from_left,
                                    R.anim.exit_to_right
                                )
                                // Replace removes whatever sits in the outside container and
                                // creates a RentalsFragment with no arguments.
                                it.replace(
                                    R.id.fragment_container_outside,
                                    RentalsFragment::class.java,
                                    null
                                )
                                // Adding the transaction to the back stack lets Back undo the
                                // replace and restore the previous fragment.
                                it.addToBackStack("MyRentalsFragment")
                                it.commit()
                            }
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.SAVE_STORIES) {
                    fragment.homeSettingsViewModel.trackElementClick("SaveStories")
                    // SAVE_STORIES sends the same kind of tracker event as MY_RENTALS but with
                    // saved-story labels, then opens bookmarks.
                    d_2.n(
                        fragment.serviceLocator.analyticsTracker,
                        "ProfileTab",
                        "SavedStoryButton",
                        "SavedStory",
                        null, null, null, fragment.defaultConfig(), 56
                    )
                    if (activity is HomeActivity) {
                        activity.openBookmarks()
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.SHARE_YOUR_APP) {
                    fragment.homeSettingsViewModel.trackElementClick("ShareYourApp")
                    AppUtils.createAppShareIntent()
                    // A chooser with a null title shows the system share picker for the app-share
                    // intent, started from the fragment.
                    fragment.startActivity(Intent.createChooser(AppUtils.createAppShareIntent(), null))
                } else if (homeSettingsEvent == SimpleSettingsEvent.REPORT_BUG) {
                    fragment.homeSettingsViewModel.trackElementClick("ReportBug")
                    if (activity is HomeActivity) {
                        val fragmentManager = activity.supportFragmentManager
                        CommonUtils.createTransaction(fragmentManager, fragmentManager)
                            .also {
                                it.setReorderingAllowed(true)
                                // Same navigation pattern as MY_RENTALS but without custom
                                // animations, so the report screen uses the default transition.
                                it.replace(
                                    R.id.fragment_container_outside,
                                    ReportBugFragment::class.java,
                                    null
                                )
                                it.addToBackStack("ReportBugFragment")
                                it.commit()
                            }
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.DELETE_CACHE) {
                    fragment.homeSettingsViewModel.trackElementClick("DeleteCache")
                    // The confirmation text comes from a resource, and the dialog receives its
                    // message and request key only through its arguments bundle.
                    val message = fragment.getString(R.string.delete_cache_confirm)
                    ConfirmDialogFragment().also {
                        val arg = Bundle()
                        arg.putString("TITLE", "");
                        arg.putString("MESSAGE", message)
                        // The request key is the only value that sets this dialog apart from the
                        // log-out confirmation below.
                        arg.putString(
                            "CONFIRM_DIALOG_REQUEST_KEY",
                            "HomeSettingsFragment_REQUEST_KEY_DELETE_CACHE"
                        )
                        it.arguments = arg
                        // The dialog is shown on the activity's fragment manager with the tag
                        // ConfirmDialog, not on the fragment's child manager.
                        it.show(
                            fragment.requireActivity().supportFragmentManager,
                            "ConfirmDialog"
                        )
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.NOTIFICATIONS) {
                    fragment.homeSettingsViewModel.trackElementClick("Notifications")
                    val notificationActivity = fragment.requireActivity()
                    val intent = Intent()

                    // Build.VERSION_CODES.O is API 26. From that level on, the per-app
                    // notification settings screen exists and takes the package through
                    // EXTRA_APP_PACKAGE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra(
                            Settings.EXTRA_APP_PACKAGE,
                            notificationActivity.packageName
                        )
                    } else {
                        // Below API 26, the app details settings page is opened instead, addressed
                        // by a package: URI.
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.data = Uri.parse("package:" + notificationActivity.packageName)
                    }
                    // The activity starts the settings screen with request code 13, so any result
                    // reaches the activity, not this fragment.
                    notificationActivity.startActivityForResult(
                        intent, 13
                    )
                } else if (homeSettingsEvent == SimpleSettingsEvent.HELP_CENTER) {
                    fragment.homeSettingsViewModel.trackElementClick("HelpCenter")
                    // Opens the fragment's help center URL in a simple web view titled Help
                    // Center.
                    AppHelper.startWebViewSimple(fragment.requireActivity(), fragment.helpCenterUrl, "Help Center")
                } else if (homeSettingsEvent == SimpleSettingsEvent.ONE_TRUST_PRIVACY) {
                    fragment.homeSettingsViewModel.trackElementClick("OneTrustPrivacy")
                    // Shows the preference center UI of the oneTrustSdk service from the app
                    // container, attached to the hosting activity.
                    AppContainer.getServices().oneTrustSdk.showPreferenceCenterUI(fragment.requireActivity())
                } else if (homeSettingsEvent == SimpleSettingsEvent.DEVELOPER_OPTIONS) {
                    // This is the only navigation branch that records no click before acting.
                    if (activity is HomeActivity) {
                        activity.openDeveloperOptions()
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.DEVELOPER_TAP) {
                    // Every seventh tap asks for the developer password.
                    fragment.retryCount++
                    if (fragment.retryCount >= 7) {
                        // The counter is stored on the fragment, so it survives between events.
                        // For example, taps one through six only increment it, the seventh reaches
                        // 7, resets it to 0 and shows the dialog, and the fourteenth shows it
                        // again.
                        fragment.retryCount = 0
                        val dialog = AskPasswordDialogFragment()
                        // The password dialog is attached to the fragment's child manager, so it
                        // belongs to the settings fragment rather than the activity.
                        dialog.show(fragment.childFragmentManager, "ask_developer_password")
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.RESTORE_APP_PURCHASE) {
                    fragment.homeSettingsViewModel.trackElementClick("RestoreAppPurchase")
                    // The last screen name is read once and passed unchanged with every
                    // verification request.
                    val screenName = fragment.lastScreenName
                    // Uses the current value of the billing lifecycle's purchases. A null list and
                    // an empty list both lead to the no-purchases toast.
                    val purchases = fragment.billingClientLifecycle.purchases.value
                    if (!purchases.isNullOrEmpty()) {
                        val user = fragment.accountViewModel.account.value
                        // The log shows the string null for isPinned when no account value is
                        // present.
                        Logger2.log("HomeSettingsFragment", "verifyGooglePurchases() login: ${user?.isPinned.toString()}")
                        // Verification runs only when an account value exists.
                        user?.also {
                            for (purchase: Purchase in purchases) {
                                // One verification is issued per SKU. For example, a purchase
                                // listing two SKUs causes two calls that share the same token,
                                // order id and purchase time.
                                purchase.skus.forEach { sku ->
                                    val token = purchase.purchaseToken
                                    val orderId = purchase.orderId
                                    Logger2.log(
                                        "HomeSettingsFragment",
                                        "verifyGoogleSubscription sku: $sku, $orderId"
                                    )

                                    val subscriptionViewModel = fragment.subscriptionViewModel
                                    // The device id is fetched again for every SKU rather than
                                    // once before the loop.
                                    val deviceId = fragment.accountManager.getDeviceId()
                                    subscriptionViewModel.repository.verifyPurchase(
                                        user, deviceId,
                                        sku, purchase.purchaseTime, token, screenName,
                                        fragment.defaultConfig()
                                    )
                                }
                            }
                        }
                        // Runs after every verification has been issued, right before the restored
                        // toast.
                        Clock.refresh()
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.offer_purchase_restored,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.subs_no_android_purchases,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.UPPER_SUBSCRIBE) {
                    fragment.homeSettingsViewModel.trackElementClick("UpperSubscribe")
                    // UPPER and LOWER subscribe differ only in the second argument given to
                    // SubscribeOfferCallback, 0 here and 1 below. Both send the same offering
                    // command with 8 and the fragment.
                    val onOffer = SubscribeOfferCallback(fragment, 0)
                    fragment.pipaRepository.request(OpenSubscriptionOfferingCommand(8, fragment, onOffer))
                } else if (homeSettingsEvent == SimpleSettingsEvent.LOWER_SUBSCRIBE) {
                    fragment.homeSettingsViewModel.trackElementClick("LowerSubscribe")
                    val onOffer = SubscribeOfferCallback(fragment, 1)
                    fragment.pipaRepository.request(OpenSubscriptionOfferingCommand(8, fragment, onOffer))
                } else if (homeSettingsEvent == SimpleSettingsEvent.MANAGE_SUBSCRIPTION) {
                    fragment.homeSettingsViewModel.trackElementClick("ManageSubscription")
                    if (activity is HomeActivity) {
                        val bundle = Bundle()
                        // The bundle carries an explicit null for extra_product, so the management
                        // screen receives no product.
                        bundle.putSerializable("extra_product", null)
                        val fragmentManager = activity.supportFragmentManager
                        CommonUtils.createTransaction(fragmentManager, fragmentManager)
                            .also {
                                it.setReorderingAllowed(true)
                                // Unlike the other screens, this uses add, which keeps the current
                                // fragment under the new one. SubsManagementFragment serves as
                                // both the tag and the back-stack name.
                                it.add(
                                    R.id.fragment_container_outside,
                                    SubscriptionManagementFragment::class.java,
                                    bundle,
                                    "SubsManagementFragment"
                                )
                                it.addToBackStack("SubsManagementFragment")
                                it.commit()
                            }
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.ALREADY_A_SUBSCRIBER) {
                    fragment.homeSettingsViewModel.trackElementClick("AlreadyASubscriber")
                    if (activity is HomeActivity) {
                        // Treated the same as LOGIN: it opens the login screen after its own click
                        // label.
                        activity.openLogin()
                    }
                } else if (homeSettingsEvent == SimpleSettingsEvent.LOG_OUT) {
                    fragment.homeSettingsViewModel.trackElementClick("LogOut")
                    // The log-out confirmation shares the delete-cache dialog setup but uses the
                    // tag confirm and its own request key.
                    val message = fragment.getString(R.string.logout_confirm)
                    ConfirmDialogFragment().also {
                        val arg = Bundle()
                        arg.putString("TITLE", "")
                        arg.putString("MESSAGE", message)
                        arg.putString(
                            "CONFIRM_DIALOG_REQUEST_KEY",
                            "AccountManagementFrag_REQUEST_KEY_LOG_OUT"
                        )
                        it.arguments = arg
                        it.show(
                            fragment.requireActivity().supportFragmentManager,
                            "confirm"
                        )
                    }
                }
            }
            // The Unit result is produced after whichever branch ran, including when no branch
            // matched.
            Unit
        }
        else -> com.braze.models.g_2.a(
            owner as CardKey.Provider?,
            state as com.braze.managers.c0_2?,
            value as ICardStorageProvider?,
            source as com.braze.analytics.c_2?,
            flag as JSONArray?,
            p1
        )
    }
}
