// Kinds 0, 1, 6-17, 19 and 20 of ClickRouter: second copies of Braze in-app message views, the
// media-router dialog, Material's date picker and the consent SDK's own fragments (classes that no
// project file holds; the SDK's stand-in under stubs/ has no UI) that the libraries hold; kinds 4,
// 22, 23 and 24: another version's login and form code that needs classes this app doesn't
// hold (onboard.AuthDestination, the forms package); kind 18: the consent SDK's TV purpose-details
// back button, whose only creator, TvPurposeDetailsFragment (the SDK's own TV fragment, which
// nothing creates), stays outside. No app code creates these kinds (the app creates kinds 2, 3, 5,
// 21, 25, 28 and the else kind). Kept outside the build for good (README).
package app.consent.ui

import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.e_2
import app.signup.LoginFragment
import app.signup.ResetPasswordFragment
import app.ui2.SkipAction
import onboard.AuthDestination
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.braze.ui.inappmessage.factories.DefaultInAppMessageModalViewFactory
import com.braze.ui.inappmessage.views.InAppMessageModalView
import com.google.android.material.datepicker.o_2
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.UI.TVUI.fragments.t0_2
import com.lansano.otpublishers.headless.UI.TVUI.fragments.w_2
import com.lansano.otpublishers.headless.UI.fragment.a0_2
import com.lansano.otpublishers.headless.UI.fragment.m_2
import com.lansano.otpublishers.headless.UI.fragment.b0_2
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.i0_2
import forms.EmailFieldHolder
import forms.OtpFragment
import forms.PasswordFieldHolder
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import androidx.mediarouter.app.d_2
import android.text.method.PasswordTransformationMethod
import android.util.Log
import kotlinx.coroutines.launch

/**
 * Routes a click by kind to the target, cast to the class that kind expects, so a target of any
 * other class throws ClassCastException. The result is whatever the chosen branch's call returns.
 * Kinds 2, 3, 5 and 21, and any kind below 0 or above 24, have no branch and give null.
 */
private fun libraryCopies(kind: Int, target: Any, view: View): Any? = when (kind) {
            18 -> (target as e_2).B0()

            0 -> DefaultInAppMessageModalViewFactory.b(target as DefaultInAppMessageModalViewFactory, view)

            1 -> (target as d_2).dismiss()

            4 -> {
                val fragment = target as LoginFragment
                when {
                    // The clicked view is matched by id, one case after another, and a view that
                    // matches none of them does nothing.
                    view.id == R.id.btn_login -> fragment.attemptLogin()

                    // google sign in button
                    view.id == R.id.btn_google_sign_in -> {
                        // The attributes are read before the page view is tracked, and their
                        // currentUrl goes to the tracking repository. The sign-in is launched in
                        // the activity view model's viewModelScope, so it is cancelled only when
                        // that view model is cleared, not when this fragment goes away.
                        val attributes = fragment.getAttributes()
                        fragment.loginViewModel.trackPageView("ContinueGoogle")
                        fragment.trackingRepository.o(attributes.currentUrl)
                        val activityViewModel = fragment.getActivityViewModel()
                        activityViewModel.viewModelScope.launch {
                            activityViewModel.startGoogleSignIn()
                        }
                    }
                    view.id == R.id.tv_skip -> {
                        // The skip is tracked before anything else. From onboarding, SkipAction
                        // goes to the region view model, and nothing happens if that model is
                        // null. Outside onboarding, the login is dismissed.
                        fragment.loginViewModel.trackPageView("Skip")
                        if (fragment.fromOnboard) {
                            fragment.regionViewModel?.handleAction(SkipAction)
                        } else {
                            fragment.dismissLogin()
                        }
                    }
                    view.id == R.id.btn_forgot_password -> {
                        fragment.loginViewModel.trackPageView("ForgotPassword")
                        // From onboarding, the reset screen is reached through the region view
                        // model's updateScreen. Otherwise the host must be a HomeActivity for
                        // anything to happen. ResetPasswordFragment then replaces the outside
                        // container and is put on the back stack under the same tag, so Back
                        // returns to the login.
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

            6 -> DefaultInAppMessageViewWrapper.o(target as DefaultInAppMessageViewWrapper, view)

            7 -> InAppMessageModalView.h(target as InAppMessageModalView, view)

            8 -> (target as o_2).x0()

            9 -> (target as com.lansano.otpublishers.headless.UI.TVUI.fragments.o_2).A0()

            10 -> (target as w_2).p0()

            11 -> (target as t0_2).p0()

            // This controls the vendor consent
            12 -> {
                val fragment = target as m_2
                // Consent is written first, under the "general" group, with E and the current
                // checked state of A. The styling and the event below then both read that same
                // state.
                fragment.y.updateVendorConsent("general", fragment.E,
                    fragment.A.isChecked)

                // When checked, A is handed to x0. When unchecked, the track and thumb are tinted
                // from the colour strings K and J, or from the light grey and content text colour
                // resources when either string is null. parseColor throws IllegalArgumentException
                // on a string it can't parse.
                if (fragment.A.isChecked) {
                    fragment.x0(fragment.A)
                } else {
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

                // The event is built with 15 and 0. It carries the VendorCustomId read from z, 1
                // for checked or 0 for unchecked, and the "general" group.
                val customGroupId = fragment.z.optString("VendorCustomId")
                val consentEvent = com.lansano.otpublishers.headless.Internal.Event.b_2(15, 0)
                consentEvent.c = customGroupId
                consentEvent.b = if (fragment.A.isChecked) 1 else 0
                consentEvent.e = "general"

                // With no Z listener, the event is dropped and only an error is logged, so the
                // consent change above still stands.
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
                // Unlike kind 12, the consent update is skipped when z is null, and a null F is
                // passed on as an empty string.
                fragment.z?.apply {
                    updateVendorConsent("general", fragment.F.orEmpty(),
                        fragment.B.isChecked)
                }

                // Both paths pass B on: z0 gets it when checked, y0 when unchecked.
                if (fragment.B.isChecked) {
                    fragment.z0(fragment.B)
                } else {
                    fragment.y0(fragment.B)
                }

                // The event is built and sent only when A is non-null. With a null A, the click
                // still updates consent and styling but sends no event.
                fragment.A?.optString("VendorCustomId")?.let { customGroupId ->
                    val consentEvent =
                        com.lansano.otpublishers.headless.Internal.Event.b_2(15, 0)
                    consentEvent.c = customGroupId
                    consentEvent.b = if (fragment.B.isChecked) 1 else 0
                    consentEvent.e = "general"

                    // As in kind 12, a null X means the event is dropped and only the error is
                    // logged.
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

            19 -> (target as com.lansano.otpublishers.headless.cmp.ui.tv.fragments.g_2).p0()

            20 -> (target as i0_2).p0()

            22 -> {
                val holder = target as EmailFieldHolder
                // The field is cleared only when it exists. refreshState then runs so that the
                // holder's state follows the emptied text; with no field, neither step runs.
                holder.emailEditText?.let { field ->
                    field.text?.clear()
                    holder.refreshState()
                }
            }

            23 -> (target as OtpFragment).resendOtp()

            24 -> {
                val holder = target as PasswordFieldHolder
                // A missing field returns from libraryCopies itself, so refreshState is skipped as
                // well.
                val field = holder.passwordField ?: return
                // The cursor end is saved because swapping the transformation method resets the
                // selection. selectionEnd is -1 when there is no selection, which is why the
                // restore below needs a non-negative value.
                val selection = field.selectionEnd
                // This toggles the field: a masked field is shown in plain text by removing the
                // method, and any other field is masked.
                if (field.transformationMethod is PasswordTransformationMethod) {
                    field.transformationMethod = null
                } else {
                    field.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                if (selection >= 0) {
                    field.setSelection(selection)
                }
                // refreshState runs after the cursor is restored, so the holder sees the field in
                // its final state.
                holder.refreshState()
            }

            else -> null
        }
