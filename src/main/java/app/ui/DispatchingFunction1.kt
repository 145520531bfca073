/*
 * Runs one of several unrelated one-argument callbacks, chosen by kind, using the two captured
 * values first and second. Depending on the branch, it updates and reloads a web view URL, runs an
 * mParticle identity login or user alias, shows a load-error toast, refreshes a toolbar's bookmark
 * state, or fills a consent JSON object. Handled kinds return Unit and any other kind returns
 * null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.net.Uri
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity

import app.model.Bookmark
import app.analytics.LambdaAction
import app.signup.NoOpFailureListener
import app.util2.AppUtils.setQueryParameter
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.putJsonArray
import magazine.MagazineDetailFragment
import magazine.MagazineHomeFragment

import com.braze.ui.UserJavascriptInterfaceBase
import com.braze.ui.actions.brazeactions.steps.SetCustomUserAttributeStep
import com.mparticle.MParticle
import com.mparticle.identity.AliasRequest
import com.mparticle.identity.IdentityApiRequest
import com.mparticle.identity.IdentityApiResult
import com.mparticle.identity.MParticleUser
import com.mparticle.identity.TaskSuccessListener
import com.lorlevex.news.R

import kotlin.jvm.internal.Ref


/**
 * Single-argument callback that runs one of several behaviours selected by [kind],
 * using the two captured values [first] and [second].
 */
class DispatchingFunction1(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Each branch assumes first, second and the argument were supplied for this same kind; a
        // mismatched pairing throws ClassCastException at the casts.
        return when (kind) {
            0 -> {
                // The Uri lives in a shared Ref, so the value written back below is seen by any
                // other code holding the same ref.
                val ref = first as Ref.ObjectRef<Uri>
                val captured = second as LiveVideoFragment
                // For example, true gives hasFullAccess=1 and false gives hasFullAccess=0.
                val isPaidSubscription = p1 as Boolean
                val uri = ref.element.setQueryParameter(
                    "hasFullAccess",
                    if (isPaidSubscription) {
                        "1"
                    } else {
                        "0"
                    },
                )
                // The ref is updated before loading, so later calls start from the URI that
                // already carries the flag.
                ref.element = uri
                captured.mWebView.loadUrl(uri.toString())
                Unit
            }
            7 -> {
                val identityApiRequest = first as IdentityApiRequest
                val emailIdentityListener = second as TaskSuccessListener
                val mParticle = p1 as MParticle
                // Login uses the captured request; success goes to the captured listener and
                // failure goes to a listener that does nothing.
                val listener = mParticle.Identity().login(identityApiRequest)
                val listener2 = listener.addSuccessListener(emailIdentityListener)
                listener2.addFailureListener(NoOpFailureListener())
                Unit
            }
            8 -> {
                val previousIdentity = first as MParticleUser
                val identityApiResult = second as IdentityApiResult
                val mParticle = p1 as MParticle
                val from = previousIdentity
                val to = identityApiResult.user
                // The alias maps the user from before the identity change to the user in the
                // result, and is then submitted.
                val aliasUsers = AliasRequest.builder(from, to).build()
                mParticle.Identity().aliasUsers(aliasUsers)
                Unit
            }
            12 -> {
                val feedActivity = first as FragmentActivity
                val viewModel = second as MagazineHomeFragment
                val error = p1 as String?
                if (error == null) {
                    // A null error means there is nothing to report, so no toast is shown.
                    return Unit
                }
                // Only an exact match with the no-internet string selects network_error; any other
                // non-null message selects cannot_connect_server.
                val message = if (error != viewModel.getString(R.string.no_internet_error)) {
                    R.string.cannot_connect_server
                } else {
                    R.string.network_error
                }
                android.widget.Toast.makeText(
                    feedActivity,
                    viewModel.getString(message),
                    android.widget.Toast.LENGTH_LONG,
                ).show()
                Unit
            }
            13 -> {
                val viewModel = first as MagazineDetailFragment
                val toolbar = second as Toolbar
                // A null bookmark counts as not bookmarked, so flag is true only for a non-null
                // resource whose isBookmarked is true.
                val resource = p1 as Bookmark?
                viewModel.flag = resource != null && resource.isBookmarked
                // Invalidating the menu makes the toolbar rebuild its items so they reflect the
                // new flag.
                toolbar.invalidateMenu()
                Unit
            }
            14 -> {
                val allowedConsentIds = first as ArrayList<*>
                val deniedVendors = second as ArrayList<*>
                val cBuilder = p1 as JsonObjectBuilder
                // Both arrays are filled by LambdaAction from the captured lists, with 0 passed
                // for the allowed side and 1 for the denied side.
                cBuilder.putJsonArray("allowedConsentIds") { LambdaAction(allowedConsentIds as ArrayList<Any?>, 0)(this) }
                cBuilder.putJsonArray("deniedConsentIds") { LambdaAction(deniedVendors as ArrayList<Any?>, 1)(this) }
                // The provider and resolution strategy are fixed strings, the same on every call.
                cBuilder.put("provider", JsonPrimitive("oneTrust"))
                cBuilder.put("resolutionStrategy", JsonPrimitive("and"))
                Unit
            }
            else -> null
        }
    }
}
