package app.consent.ui

import app.helpers.CommonUtils
import app.signup.ChangePasswordFragment
import app.signup.EditUserNameFragment
import app.signup.LoginFragment
import app.signup.ResetPasswordFragment
import app.account.AccountLoadObserver
import app.account.AccountManagementFragment
import app.account.EmailViewHolder
import app.article.ItemType
import app.dispatch3.MultiCallbackHandler
import app.dispatch3.TaskDispatcher
import app.offer.StringCallback
import app.ui2.SkipAction
import onboard.AuthDestination
import onboard.OnboardNotificationFragment
import onboard.OnboardOfferFragment
import notifications.NotificationSettingsFragment
import notifications.NotificationTermsAdapter
import magazine.RelatedArticlesAdapter
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.braze.ui.inappmessage.factories.DefaultInAppMessageModalViewFactory
import com.braze.ui.inappmessage.views.InAppMessageModalView
import com.alsavio.custom.CustomPlayerView
import com.alsavio.custom.VideoActivity
import com.alsavio.custom.cast.ExpandedControlsActivity
import com.google.android.material.datepicker.o_2
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.UI.TVUI.fragments.t0_2
import com.lansano.otpublishers.headless.UI.TVUI.fragments.w_2
import com.lansano.otpublishers.headless.UI.fragment.a0_2
import com.lansano.otpublishers.headless.UI.fragment.m_2
import com.lansano.otpublishers.headless.UI.fragment.b0_2
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.e_2
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.i0_2
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.RawEditionPostsResponse
import forms.EmailFieldHolder
import forms.OtpFragment
import forms.PasswordFieldHolder
import util.ViewFinder
import util.CursorUtil
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.mediarouter.app.d_2
import android.content.Intent
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.Group
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * One listener type serves many screens: kind picks the branch and fixes the type target must
 * have. A kind paired with the wrong target throws ClassCastException on click.
 */
class ClickRouter(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any kind outside 0..28, negatives included, falls to the else branch and is cast to
        // EmailViewHolder.
        when (kind) {
            0 -> DefaultInAppMessageModalViewFactory.b(target as DefaultInAppMessageModalViewFactory, view)

            1 -> (target as d_2).dismiss()

            2 -> (target as ChangePasswordFragment).submitNewPassword()

            3 -> (target as EditUserNameFragment).saveName()

            4 -> {
                val fragment = target as LoginFragment
                when {
                    view.id == R.id.btn_login -> fragment.attemptLogin()

                    // google sign in button
                    view.id == R.id.btn_google_sign_in -> {
                        val attributes = fragment.getAttributes()
                        fragment.loginViewModel.trackPageView("ContinueGoogle")
                        fragment.trackingRepository.o(attributes.currentUrl)
                        val activityViewModel = fragment.getActivityViewModel()
                        // This runs in the activity view model's scope, so sign-in is cancelled
                        // only when that view model is cleared, not when this fragment goes away.
                        activityViewModel.viewModelScope.launch {
                            activityViewModel.startGoogleSignIn()
                        }
                    }
                    view.id == R.id.tv_skip -> {
                        fragment.loginViewModel.trackPageView("Skip")
                        // From onboarding, skip goes through the region flow, and nothing happens
                        // if regionViewModel is null. Otherwise the login is dismissed.
                        if (fragment.fromOnboard) {
                            fragment.regionViewModel?.handleAction(SkipAction)
                        } else {
                            fragment.dismissLogin()
                        }
                    }
                    view.id == R.id.btn_forgot_password -> {
                        fragment.loginViewModel.trackPageView("ForgotPassword")
                        if (fragment.fromOnboard) {
                            fragment.regionViewModel?.updateScreen(AuthDestination.RESET_PASSWORD,
                                null, null)
                        } else {
                            (fragment.activity as? HomeActivity)?.let { homeFeedActivity ->
                                val supportFragmentManager = homeFeedActivity.supportFragmentManager
                                val transaction = supportFragmentManager.beginTransaction()
                                transaction.setReorderingAllowed(true)
                                transaction.replace(R.id.fragment_container_outside,
                                    ResetPasswordFragment::class.java, null,
                                    "ResetPasswordFragment")
                                transaction.addToBackStack("ResetPasswordFragment")
                                transaction.commit()
                            }
                        }
                    }
                }
            }

            5 -> {
                val adapter = target as RelatedArticlesAdapter
                // A missing listener, current article or HomeActivity host ends the click
                // silently.
                val listener = adapter.listener ?: return
                // The clicked view's tag must hold a RawArticle, or this cast throws.
                val article = view.tag as RawEditionPostsResponse.RawArticle
                val current = listener.article ?: return
                val activity = listener.activity as? HomeActivity ?: return

                val roundId = article.id
                // Example: editionId 12, title "news/Spring Issue" gives "magazine/12/Spring Issue
                // (<formatted date>)". A title with no "/" is kept whole (indexOf -1 + 1 = 0), and
                // a null title becomes empty.
                val currentArticleId = String.format(
                    Locale.getDefault(),
                    "magazine/%d/%s (%s)",
                    listener.editionId,
                    (current.title ?: "").substring(
                        (current.title ?: "").indexOf("/") + 1
                    ),
                    CursorUtil.formatDate(current.publishTime)
                )
                activity.openPostDetail(roundId, false, false,
                    currentArticleId, null, true,
                    listener.relatedItems, null, true, itemType = ItemType.first)
            }

            6 -> DefaultInAppMessageViewWrapper.o(target as DefaultInAppMessageViewWrapper, view)

            7 -> InAppMessageModalView.h(target as InAppMessageModalView, view)

            8 -> (target as o_2).x0()

            9 -> (target as com.lansano.otpublishers.headless.UI.TVUI.fragments.o_2).A0()

            10 -> (target as w_2).p0()

            11 -> (target as t0_2).p0()

            // This controls the vendor consent
            12 -> {
                val fragment = target as m_2
                // Consent is stored before the switch is recoloured and before the event is built.
                fragment.y.updateVendorConsent("general", fragment.E,
                    fragment.A.isChecked)

                if (fragment.A.isChecked) {
                    fragment.x0(fragment.A)
                } else {
                    // K and J must be colour strings that Color.parseColor accepts, or it throws.
                    // Null falls back to the resource colours.
                    if (fragment.K != null) {
                        fragment.A.trackDrawable.setTint(
                            android.graphics.Color.parseColor(fragment.K)
                        )
                    } else {
                        fragment.A.trackDrawable.setTint(
                            ContextCompat.getColor(fragment.x, R.color.light_greyOT)
                        )
                    }
                    if (fragment.J != null) {
                        fragment.A.thumbDrawable.setTint(
                            android.graphics.Color.parseColor(fragment.J)
                        )
                    } else {
                        fragment.A.thumbDrawable.setTint(
                            ContextCompat.getColor(fragment.x, R.color.contentTextColorOT)
                        )
                    }
                }

                val customGroupId = fragment.z.optString("VendorCustomId")
                val consentEvent = com.lansano.otpublishers.headless.Internal.Event.b_2(15, 0)
                consentEvent.c = customGroupId
                // The event carries 1 for checked and 0 for unchecked.
                consentEvent.b = if (fragment.A.isChecked) 1 else 0
                consentEvent.e = "general"

                // Without a listener the consent change is still stored; only the UI event is lost
                // and logged.
                if (fragment.Z != null) {
                    fragment.Z!!.a(consentEvent)
                } else {
                    OTLogger.c(Log.ERROR, "OneTrust",
                        "Error on sending UI events, listener set was found to be null."
                                + "This could be because the activity has been recreated. \n"
                                + " Please set listener to get UI event callbacks.")
                }
            }

            13 -> (target as a0_2).p0()

            14 -> (target as b0_2).p0()

            15 -> (target as com.lansano.otpublishers.headless.cmp.ucp.ui.fragments.a_2).p0()

            16 -> (target as com.lansano.otpublishers.headless.cmp.ucp.ui.fragments.b_2).p0()

            // This controls the vendor consent
            17 -> {
                val fragment = target as com.lansano.otpublishers.headless.cmp.ui.mobile.fragments.a_2
                // If z is null, no consent is stored, but the switch is still recoloured and the
                // event still sent. A null F is passed as "".
                fragment.z?.apply {
                    updateVendorConsent("general", fragment.F.orEmpty(),
                        fragment.B.isChecked)
                }

                if (fragment.B.isChecked) {
                    fragment.z0(fragment.B)
                } else {
                    fragment.y0(fragment.B)
                }

                // The event is skipped only when A is null; a missing key still yields a string
                // from optString.
                fragment.A?.optString("VendorCustomId")?.let { customGroupId ->
                    val consentEvent =
                        com.lansano.otpublishers.headless.Internal.Event.b_2(15, 0)
                    consentEvent.c = customGroupId
                    consentEvent.b = if (fragment.B.isChecked) 1 else 0
                    consentEvent.e = "general"

                    if (fragment.X != null) {
                        fragment.X!!.a(consentEvent)
                    } else {
                        OTLogger.c(Log.ERROR, "OneTrust",
                            "Error on sending UI events, listener set was found to be null."
                                    + "This could be because the activity has been recreated. \n"
                                    + " Please set listener to get UI event callbacks.")
                    }
                }
            }

            18 -> (target as e_2).B0()

            19 -> (target as com.lansano.otpublishers.headless.cmp.ui.tv.fragments.g_2).p0()

            20 -> (target as i0_2).p0()

            21 -> {
                // With no action listener the tap does nothing. A listener that is not a
                // VideoActivity makes this cast throw.
                val listener = (target as CustomPlayerView).actionListener ?: return
                val activity = listener as VideoActivity
                val intent = Intent(activity, ExpandedControlsActivity::class.java).apply {
                    action = "android.intent.action.MAIN"
                }
                activity.startActivity(intent)
            }

            22 -> {
                val holder = target as EmailFieldHolder
                // The text is cleared and the state refreshed only when the field exists.
                holder.emailEditText?.let { field ->
                    field.text?.clear()
                    holder.refreshState()
                }
            }

            23 -> (target as OtpFragment).resendOtp()

            24 -> {
                val holder = target as PasswordFieldHolder
                val field = holder.passwordField ?: return
                // Changing the transformation method resets the cursor, so the selection end is
                // saved and restored. The restore is skipped when it is -1, meaning no selection.
                val selection = field.selectionEnd
                if (field.transformationMethod is PasswordTransformationMethod) {
                    field.transformationMethod = null
                } else {
                    field.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                if (selection >= 0) {
                    field.setSelection(selection)
                }
                // refreshState runs after the toggle so the holder sees the new visibility.
                holder.refreshState()
            }

            25 -> {
                val contract =
                    ViewFinder.findCallback(StringCallback::class.java, target as NotificationSettingsFragment)
                // If the host offers no StringCallback, nothing happens; otherwise it gets a null
                // result.
                contract?.onResult(null)
            }

            26 -> {
                val listener = (target as NotificationTermsAdapter).listener ?: return
                listener.viewModel.hasError.l(true)
            }

            27 -> {
                val fragment = target as OnboardNotificationFragment
                (fragment.binding.tabsOrToolbar as Group).visibility = android.view.View.GONE
                fragment.viewModel.syncTerms()
            }

            28 -> (target as OnboardOfferFragment).onDismiss()

            // account screen: re-check the verified status or send a verification e-mail
            else -> {
                val fragment = (target as EmailViewHolder).adapter.fragment as AccountManagementFragment
                if (fragment.hasAccount) {
                    val account = fragment.accountInfo
                    if (account != null) {
                        val accountViewModel = fragment.accountViewModel
                        val preferences = accountViewModel.preferences
                        // ask the server at most once a minute
                        if (account.verifiedStatus != 1 && !TextUtils.isEmpty(account.email) &&
                            System.currentTimeMillis() - preferences.sharedPreferences.getLong(
                                "last_verified_status_check", 0L) >= 60000L) {
                            val repository = accountViewModel.repository
                            val email = account.email
                            repository.accountApi.checkEmailConfirmed("www.news.example", email)
                                .u(MultiCallbackHandler(repository, 12))
                            // The time is stored when the request is sent, not when it answers, so
                            // a failed request still uses up the minute.
                            val currentTimeMillis = System.currentTimeMillis()
                            preferences.sharedPreferences.edit()
                                .putLong("last_verified_status_check", currentTimeMillis).apply()
                        }
                    }
                    // The snackbar shows even when no request went out: a verified account, an
                    // empty email, a null accountInfo or a check within the last minute.
                    val checkingMessage = fragment.getString(R.string.checking_verified_status)
                    fragment.showSnackbar(checkingMessage)
                } else {
                    val accountViewModel = fragment.accountViewModel
                    val email = accountViewModel.accountStore.current().email
                    val repository = accountViewModel.repository
                    // The token result is observed with the view lifecycle owner, so the observer
                    // is dropped when the fragment's view is destroyed.
                    val tokenResult = MutableLiveData<Any?>()
                    repository.tokenApi.getEmailSecureToken(30, email)
                        .u(TaskDispatcher(email, repository, tokenResult))
                    tokenResult.observe(fragment.viewLifecycleOwner,
                        AccountLoadObserver(fragment, 1))
                }
            }
        }
    }
}
