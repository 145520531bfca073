package app.article

import android.net.Uri
import app.util2.AppUtils
import kotlin.jvm.internal.Ref
import app.model.ArticleState as UserProfile

/**
 * The live chat page's two observers, as the comment pages' (ConsentPurposes kind 11 and
 * ActionLambda kind 2). Made with the fragment first, it hears the signed-in profile and puts its
 * token on the chat URL; made with the URL first, it hears the access state and sets
 * is_full_access to 1 or 0. Either way the new URL is kept in the shared ref and the chat's web
 * view, when there is one, loads it.
 */
class WebViewUrlLambda private constructor(
    private val fragment: LiveChatFragment,
    private val uriRef: Ref.ObjectRef<Uri>,
    private val kind: Int,
) : (Any?) -> Unit {

    constructor(fragment: LiveChatFragment, uriRef: Ref.ObjectRef<Uri>) : this(fragment, uriRef, 0)

    constructor(uriRef: Ref.ObjectRef<Uri>, fragment: LiveChatFragment) : this(fragment, uriRef, 1)

    override fun invoke(value: Any?) {
        val uri = if (kind == 0) {
            // No profile (signed out) leaves the URL as it is.
            val profile = value as UserProfile? ?: return
            with(AppUtils) { uriRef.element.setQueryParameter("token", profile.url) }
        } else {
            with(AppUtils) { uriRef.element.setQueryParameter("is_full_access", if (value as Boolean) "1" else "0") }
        }
        uriRef.element = uri
        fragment.webView?.loadUrl(uri.toString())
    }
}
