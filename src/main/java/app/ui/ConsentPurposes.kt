/*
 * Routes one callback argument to one of several UI or sign-in actions, picked by the integer kind
 * fixed at construction: loading a live-chat or comment page with query parameters, logging a
 * signed-up user into mParticle, or filling a magazine detail screen. The three captured values
 * are cast to the types each kind expects, so a caller must pair each kind with matching values or
 * the casts throw ClassCastException. Several kinds hold a Ref.ObjectRef<Uri> whose element is
 * replaced on each call, so the holder's owner sees the updated Uri and later calls build on it.
 */
package app.ui

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.comments.AddCommentClickListener
import app.article.CommentFragment
import app.article.CommentPageFragment
import format.DateFormatter
import magazine.MagazineDetailFragment
import magazine.SortComparator
import app.model.Post2
import app.model.ArticleState as UserProfile
import app.signup.LoginSuccessListener
import app.signup.SignUpFailureListener
import app.signup.OnboardingSignUpViewModel as SignUpViewModel
import app.util2.AppUtils
import app.dispatch2.HtmlUtils
import com.braze.ui.UserJavascriptInterfaceBase
import com.bumptech.glide.RequestManager
import com.mparticle.MParticle
import com.mparticle.identity.IdentityApiRequest
import com.lorlevex.news.R
import com.lorlevex.news.server.json.RawEditionPostsResponse
import com.lorlevex.news.server.json.auth.SignUpResponse
import kotlin.jvm.internal.Ref

/**
 * Callback object whose behaviour is chosen by [kind]; each branch handles one kind of callback
 * using the captured [first], [second] and [third] values.
 */
class ConsentPurposes(
	val first: Any?,
	val second: Any?,
	val third: Any?,
	val kind: Int
) : (Any?) -> Any? {

	/**
	 * Places the Uri holder in first, where kinds 0, 10 and 11 read it, so callers can pass it
	 * second without reordering the other values.
	 */
	constructor(second: Any?, ref: Ref.ObjectRef<*>, third: Any?, kind: Int) : this(first = ref, second = second, third = third, kind = kind)

	/**
	 * Returns Unit for each handled kind, even when kind 10 or 11 gets a null profile and changes
	 * nothing.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?): Any? {
		// Kinds not listed below give null (the moved kinds stand in ConsentPurposesLibraryCopies.kt).
		return when (kind) {
			0 -> {
				val ref = first as Ref.ObjectRef<Uri>
				val fragment = second as LiveVideoFragment
				val activity = third as FragmentActivity
				val params = p1 as Banner2
				with(AppUtils) {
					// Each setQueryParameter result is written back into the shared holder, so the
					// loaded Uri carries all four parameters; livechat_id is always "0".
					ref.element = ref.element.setQueryParameter("livechat_id", 0L.toString())
					ref.element = ref.element.setQueryParameter("user_id", params.title)
					ref.element = ref.element.setQueryParameter("user_name", params.url)
					ref.element = ref.element.setQueryParameter("user_token", params.imageUrl)
				}
				fragment.mWebView.loadUrl(ref.element.toString())
				// Login state follows only the imageUrl value sent as user_token: empty or null
				// means logged out.
				if (TextUtils.isEmpty(params.imageUrl)) {
					fragment.isLoggedIn = false
					// In picture-in-picture mode the login button keeps its current visibility
					// instead of being shown.
					if (!activity.isInPictureInPictureMode) {
						fragment.mLoginButton.visibility = View.VISIBLE
					}
				} else {
					fragment.isLoggedIn = true
					fragment.mLoginButton.visibility = View.GONE
				}
				Unit
			}
			2 -> {
				val response = first as SignUpResponse
				val successListener = second as LoginSuccessListener
				val viewModel = third as SignUpViewModel
				val particle = p1 as MParticle
				// Email and the Other identity come from response.data; when data is null both are
				// passed as null.
				val mParticleUser = IdentityApiRequest.withEmptyUser()
					.email(response.data?.userEmail)
					.userIdentity(MParticle.IdentityType.Other, response.data?.userId)
				val newUserId = response.data?.newUserId
				// CustomerId is added only for a positive id: newUserId 42 adds "42", while 0 or
				// null leaves it out.
				if (newUserId != null && newUserId > 0L) mParticleUser.userIdentity(MParticle.IdentityType.CustomerId, newUserId.toString())
				// Success goes to the given listener, and failure to a SignUpFailureListener
				// holding the view model and response.
				particle.Identity().login(mParticleUser.build())
					.addSuccessListener(successListener)
					.addFailureListener(SignUpFailureListener(viewModel, response))
				Unit
			}
			5 -> {
				val view = first as View
				val glide = second as RequestManager
				val fragment = third as MagazineDetailFragment
				val response = p1 as RawEditionPostsResponse
				val magazineDetailTitle = view.findViewById<TextView>(R.id.magazine_detail_title)
				val rawTitle = response.title
				// HTML in the title is rendered to plain text; a null title leaves both the header
				// text and the article subtitle null.
				val magazineDetailTitle2 = if (rawTitle != null) HtmlUtils.fromHtml(rawTitle).toString() else null
				magazineDetailTitle.text = magazineDetailTitle2
				val magazineDetailImage = view.findViewById<ImageView>(R.id.magazine_detail_image)

				glide.load(response.thumbnail).into(magazineDetailImage)

				view.findViewById<TextView>(R.id.magazine_detail_date).text =
					DateFormatter.formatDate(view.context, response.publishDate)
				// Creates the article only if absent, so an existing one keeps its other fields
				// and only these three are overwritten.
				if (fragment.article == null) {
					fragment.article = Post2()
				}
				fragment.article?.subtitle = magazineDetailTitle2
				fragment.article?.title = response.link
				fragment.article?.publishTime = response.publishDate

				// A fresh list of the response's articles; the adapter receives it in response
				// order, while only the ids in relatedItems follow SortComparator(0).
				val raArticles = ArrayList<RawEditionPostsResponse.RawArticle>().apply {
					addAll(response.articles)
				}

				val items = raArticles.sortedWith(SortComparator(0)).map { it.id }

				fragment.relatedItems = items
				fragment.adapter.apply {
					// articles may be null on first use; clearing before addAll keeps the previous
					// response's items out.
					if (articles == null) {
						articles = ArrayList<Any?>()
					}
					articles.clear()
					articles.addAll(raArticles)
					submitList(raArticles)
				}

				// The progress bar is hidden last, once title, image request, date and list are
				// set.
				view.findViewById<View>(R.id.progressbar).visibility = View.GONE
				Unit
			}
			10 -> {
				val fragment = second as CommentFragment
				val ref = first as Ref.ObjectRef<Uri>
				val activity = third as FragmentActivity
				val profile = p1 as UserProfile?
				if (profile != null) {
					// Unlike kind 11, the token comes from the account manager rather than from
					// the profile.
					val token = fragment.viewModel.accountManager.getAuthToken()
					val uri = with(AppUtils) { ref.element.setQueryParameter("token", token) }
					ref.element = uri
					val webView = fragment.webView
					// With no web view the tokened Uri is still stored in the holder, but nothing
					// is loaded.
					if (webView != null) {
						webView.loadUrl(uri.toString())
					}
					// The add-comment prompt is hidden only when the token is non-empty and
					// the account's email_verified flag (rank) is 1.
					if (!TextUtils.isEmpty(token) && profile.rank == 1) {
						fragment.tvMessage.visibility = View.GONE
						fragment.addCommentButton?.visibility = View.GONE
					} else {
						fragment.tvMessage.visibility = View.VISIBLE
						fragment.addCommentButton?.visibility = View.VISIBLE
						// The listener gets the activity, the token and 0, where kind 11 passes 1.
						fragment.addCommentButton?.setOnClickListener(AddCommentClickListener(activity, token, 0))
					}
				}
				Unit
			}
			11 -> {
				val ref = first as Ref.ObjectRef<Uri>
				val fragment = second as CommentPageFragment
				val activity = third as FragmentActivity
				val profile = p1 as UserProfile?
				if (profile != null) {
					// Here the token is the profile's url field, so an empty url always shows the
					// prompt.
					val token = profile.url
					val uri = with(AppUtils) { ref.element.setQueryParameter("token", token) }
					ref.element = uri
					val webView = fragment.webView
					if (webView != null) {
						webView.loadUrl(uri.toString())
					}
					if (!TextUtils.isEmpty(token) && profile.rank == 1) {
						fragment.tvMessage.visibility = View.GONE
						fragment.addCommentButton?.visibility = View.GONE
					} else {
						fragment.tvMessage.visibility = View.VISIBLE
						fragment.addCommentButton?.visibility = View.VISIBLE
						// Same prompt handling as kind 10, with 1 as the listener's last argument.
						fragment.addCommentButton?.setOnClickListener(AddCommentClickListener(activity, token, 1))
					}
				}
				Unit
			}
			else -> null
		}
	}

}
