package app.ui

import app.coroutines.b0_2
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.comments.AddCommentClickListener
import app.article.CommentFragment
import app.article.CommentPageFragment
import app.format.DateFormatter
import app.home.CategoryNavigationInfo
import app.home.HomeCategoryFragment
import app.home.NewsTabAdapter
import magazine.MagazineDetailFragment
import magazine.SortComparator
import app.model.MenuItemEntity
import app.model.Post2
import app.model.UserProfile
import app.player2.PageChangeDispatcher
import app.signup.LoginSuccessListener
import app.signup.SignUpFailureListener
import app.signup.SignUpViewModel
import app.tabs.TabSelectedListener
import app.dispatch4.MultiCallback
import app.util2.AppUtils
import app.dispatch2.HtmlUtils
import app.seek.c2_2
import app.seek.i_2
import app.seek.s2_2
import com.braze.BrazeUser
import com.braze.enums.Month
import com.braze.ui.UserJavascriptInterfaceBase
import com.bumptech.glide.RequestManager
import com.google.android.material.tabs.TabLayout
import com.mparticle.MParticle
import com.mparticle.identity.IdentityApiRequest
import com.lorlevex.news.R
import com.lorlevex.news.server.json.RawEditionPostsResponse
import com.lorlevex.news.server.json.auth.SignUpResponse
import g2.b1_2
import app.db.queries.s_2
import to.n1_2
import java.util.concurrent.CancellationException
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
	 * The scope argument is not stored; only node, job and scrollScope are captured, with kind 3.
	 */
	constructor(node: i_2, scope: s2_2, job: n1_2, scrollScope: c2_2) : this(node, job, scrollScope, 3)

	/**
	 * The argument order is swapped here, so the ref is stored as first and the leading argument
	 * as second; kinds 0, 10 and 11 read first as the ref.
	 */
	constructor(second: Any?, ref: Ref.ObjectRef<*>, third: Any?, kind: Int) : this(first = ref, second = second, third = third, kind = kind)

	/**
	 * The flag is ignored; this constructor always selects kind 9.
	 */
	constructor(first: MutableState<*>, second: ArrayList<*>, third: List<*>, flag: Boolean) : this(first = first, second = second, third = third, kind = 9)

	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?): Any? {
		// Any kind not listed below falls through to the tab setup branch.
		return when (kind) {
			0 -> {
				val ref = first as Ref.ObjectRef<Uri>
				val fragment = second as LiveVideoFragment
				val activity = third as FragmentActivity
				val params = p1 as Banner2
				// Each call returns a new Uri, which is written back to the ref so the next
				// parameter builds on it.
				with(AppUtils) {
					ref.element = ref.element.setQueryParameter("livechat_id", 0L.toString())
					ref.element = ref.element.setQueryParameter("user_id", params.title)
					ref.element = ref.element.setQueryParameter("user_name", params.url)
					ref.element = ref.element.setQueryParameter("user_token", params.imageUrl)
				}
				fragment.mWebView.loadUrl(ref.element.toString())
				// Logged-in state depends only on imageUrl. TextUtils.isEmpty treats null as
				// empty.
				if (TextUtils.isEmpty(params.imageUrl)) {
					fragment.isLoggedIn = false
					// The login button stays hidden while in picture-in-picture mode.
					if (!activity.isInPictureInPictureMode) {
						fragment.mLoginButton.visibility = View.VISIBLE
					}
				} else {
					fragment.isLoggedIn = true
					fragment.mLoginButton.visibility = View.GONE
				}
				Unit
			}
			1 -> {
				val function = second as (Any?) -> Any?
				val ref = first as Ref.ObjectRef<Any?>
				val mediator = third as MediatorLiveData<Any?>
				val newSource = function.invoke(p1) as LiveData<Any?>?
				val current = ref.element
				// Only re-wire the mediator when the mapped source actually changed.
				if (current !== newSource) {
					// The observer for the old source is removed before the new source is added,
					// so the mediator never follows both at once.
					if (current != null) {
						mediator.removeSource(current as LiveData<Any?>)
					}
					ref.element = newSource
					if (newSource != null) {
						mediator.addSource(newSource, FunctionObserver(1, b0_2(mediator, 3)))
					}
				}
				Unit
			}
			2 -> {
				val response = first as SignUpResponse
				val successListener = second as LoginSuccessListener
				val viewModel = third as SignUpViewModel
				val particle = p1 as MParticle
				val mParticleUser = IdentityApiRequest.withEmptyUser()
					.email(response.data?.userEmail)
					.userIdentity(MParticle.IdentityType.Other, response.data?.userId)
				val newUserId = response.data?.newUserId
				// A customer ID identity is added only for a positive ID; a null, zero or negative
				// ID is skipped.
				if (newUserId != null && newUserId > 0L) mParticleUser.userIdentity(MParticle.IdentityType.CustomerId, newUserId.toString())
				particle.Identity().login(mParticleUser.build())
					.addSuccessListener(successListener)
					.addFailureListener(SignUpFailureListener(viewModel, response))
				Unit
			}
			3 -> {
				val node = first as i_2
				val job = second as n1_2
				val scrollScope = third as c2_2
				val delta = p1 as Float
				val direction = if (node.q) 1.0f else -1.0f
				val scaled = direction * delta
				val logic = node.p
				val offset = logic.e(logic.h(scaled))
				val scrollLogic = scrollScope.a
				// The consumed amount is multiplied by direction again, so it is in the same sign
				// convention as delta.
				val consumed = logic.g(logic.e(scrollLogic.c(scrollLogic.k, offset, 1))) * direction
				// Stop the animation when the scroll could not be fully applied.
				if (Math.abs(consumed) < Math.abs(delta)) {
					val cause = CancellationException(
						"Scroll animation cancelled because scroll was not consumed ($consumed < $delta)"
					)
					cause.initCause(null)
					job.a(cause)
				}
				Unit
			}
			4 -> {
				val liveData = first as LiveData<Any?>
				val owner = second as LifecycleOwner
				val state = third as MutableState<Any?>
				val observer = Observer<Any?> { state.value = it }
				liveData.observe(owner, observer)
				(p1 as DisposableEffectScope).onDispose { liveData.removeObserver(observer) }
			}
			5 -> {
				val view = first as View
				val glide = second as RequestManager
				val fragment = third as MagazineDetailFragment
				val response = p1 as RawEditionPostsResponse
				val magazineDetailTitle = view.findViewById<TextView>(R.id.magazine_detail_title)
				val rawTitle = response.title
				val magazineDetailTitle2 = if (rawTitle != null) HtmlUtils.fromHtml(rawTitle).toString() else null
				magazineDetailTitle.text = magazineDetailTitle2
				val magazineDetailImage = view.findViewById<ImageView>(R.id.magazine_detail_image)

				glide.load(response.thumbnail).into(magazineDetailImage)

				view.findViewById<TextView>(R.id.magazine_detail_date).text =
					DateFormatter.formatPublishDate(response.publishDate)
				// The post is created on first use and then updated in place on later calls.
				if (fragment.editionPost == null) {
					fragment.editionPost = Post2()
				}
				fragment.editionPost?.subtitle = magazineDetailTitle2
				fragment.editionPost?.title = response.link
				fragment.editionPost?.publishTime = response.publishDate

				// The adapter receives this copy in response order. Only the id list is sorted.
				val raArticles = ArrayList<RawEditionPostsResponse.RawArticle>().apply {
					addAll(response.articles)
				}

				val items = raArticles.sortedWith(SortComparator(0)).map { it.id }

				fragment.relatedItems = items
				fragment.relatedAdapter.apply {
					if (articles == null) {
						articles = ArrayList()
					}
					articles.clear()
					articles.addAll(raArticles)
					update(raArticles)
				}

				view.findViewById<View>(R.id.progressbar).visibility = View.GONE
				Unit
			}
			6 -> (p1 as BrazeUser).setDateOfBirth(
				first as Int,
				second as Month,
				third as Int
			)
			7 -> (p1 as BrazeUser).setLocationCustomAttribute(
				first as String,
				second as Double,
				third as Double
			)
			8 -> {
				val holder = first as f1.f_2
				val entry = third as f1.k
				val key = second
				val registry = holder.b
				// A duplicate key throws before anything is removed or registered, so the holder
				// is left unchanged.
				if (registry.a(key)) {
					throw IllegalArgumentException("Key $key was used multiple times ")
				}
				holder.a.remove(key)
				registry.m(key, entry)
				f1.e_2(holder, key, entry)
			}
			9 -> {
				val state: State<*> = first as MutableState<*>
				val items = second as ArrayList<*>
				val extraItems = third as List<*>
				val scope = p1 as b1_2
				// The flag stays set while both lists are processed and is cleared before the
				// state is read.
				scope.a = true
				val size = items.size
				for (i in 0 until size) {
					(items[i] as s_2).b(scope)
				}
				val extraSize = extraItems.size
				for (i in 0 until extraSize) {
					(extraItems[i] as s_2).b(scope)
				}
				scope.a = false
				state.value
				Unit
			}
			10 -> {
				val fragment = second as CommentFragment
				val ref = first as Ref.ObjectRef<Uri>
				val activity = third as FragmentActivity
				val profile = p1 as UserProfile?
				if (profile != null) {
					// The token comes from the session here. Kind 11 reads it from the profile
					// instead.
					val token = fragment.mViewModel.userSession.getToken()
					val uri = with(AppUtils) { ref.element.setQueryParameter("token", token) }
					ref.element = uri
					val webView = fragment.webView
					if (webView != null) {
						webView.loadUrl(uri.toString())
					}
					// The add-comment prompt is hidden only when the token is non-empty and
					// accountStatus is 1.
					if (!TextUtils.isEmpty(token) && profile.accountStatus == 1) {
						fragment.tvMessage.visibility = View.GONE
						fragment.btAddComment.visibility = View.GONE
					} else {
						fragment.tvMessage.visibility = View.VISIBLE
						fragment.btAddComment.visibility = View.VISIBLE
						fragment.btAddComment.setOnClickListener(AddCommentClickListener(activity, token, 0))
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
					val token = profile.token
					val uri = with(AppUtils) { ref.element.setQueryParameter("token", token) }
					ref.element = uri
					val webView = fragment.webView
					if (webView != null) {
						webView.loadUrl(uri.toString())
					}
					if (!TextUtils.isEmpty(token) && profile.accountStatus == 1) {
						fragment.tvMessage.visibility = View.GONE
						fragment.btAddComment.visibility = View.GONE
					} else {
						fragment.tvMessage.visibility = View.VISIBLE
						fragment.btAddComment.visibility = View.VISIBLE
						fragment.btAddComment.setOnClickListener(AddCommentClickListener(activity, token, 1))
					}
				}
				Unit
			}
			12 -> {
				val ref = first as Ref.BooleanRef
				val target = second as AnnotatedString.Range<*>
				val style = third as SpanStyle?
				val range = p1 as AnnotatedString.Range<*>
				val result: AnnotatedString.Range<*>
				// Once the target range has been seen, a matching styled range takes the given style.
				if (ref.element) {
					val item = range.item
					val end = range.end
					val start = range.start
					if (item is SpanStyle && start == target.start && end == target.end) {
						// With no style given, a default SpanStyle is built for each replacement.
						val replacement = style ?: SpanStyle()
						result = AnnotatedString.Range(replacement, start, end)
					} else {
						result = range
					}
				} else {
					result = range
				}
				// The flag is updated only after the result is chosen, so it records whether the
				// previous range equalled target. With ranges target then X, where X is a SpanStyle
				// with the same start and end, X is the one that gets replaced.
				ref.element = target == range
				result
			}
			else -> {
				val fragment = first as HomeCategoryFragment
				val items = second as List<MenuItemEntity>
				val layout = third as TabLayout
				fragment.menuItems = items
				val pager = fragment.mViewPager
				val childFragmentManager = fragment.childFragmentManager
				val lifecycle = fragment.viewLifecycleOwner.lifecycle
				val adapter = NewsTabAdapter(childFragmentManager, lifecycle, items)
				fragment.tabAdapter = adapter
				pager.adapter = adapter
				pager.registerOnPageChangeCallback(PageChangeDispatcher(fragment, 2))
				ci.o_2(layout, fragment.mViewPager, MultiCallback(fragment, 6)).a()
				layout.addOnTabSelectedListener(TabSelectedListener(fragment, 4))
				val menuItems = fragment.menuItems
				// An out-of-range selectedPosition yields null, which keeps the existing
				// navigationInfo.
				val current = if (menuItems != null) menuItems.getOrNull(fragment.selectedPosition) else null
				if (current != null) {
					fragment.navigationInfo = CategoryNavigationInfo(current.id, 8, current.url, current.name)
				}
				fragment.applyNavigation(fragment.navigationInfo, items)
				// Size each tab to its label text plus a fixed padding.
				if (fragment.adjustTabWidths) {
					val group = layout.getChildAt(0) as LinearLayout
					// 32 dp in pixels; at density 2.0 this is 64 px.
					val padding = (32 * layout.resources.displayMetrics.density).toInt()
					val childCount = group.childCount
					// Labels are indexed by tab position, so items needs at least as many entries
					// as the strip has tabs.
					for (i in 0 until childCount) {
						val label = items[i].name
						val context = layout.context
						// 14 sp in pixels; at font scale 1.0 and density 2.0 this is 28 px.
						val textSize = 14.0f * context.resources.configuration.fontScale *
								context.resources.displayMetrics.density
						val paint: Paint = TextPaint()
						paint.isAntiAlias = true
						paint.textSize = textSize
						paint.typeface = Typeface.DEFAULT
						val width = paint.measureText(label) + padding
						val tab = group.getChildAt(i)
						val params = tab.layoutParams as ViewGroup.MarginLayoutParams
						params.width = width.toInt()
						tab.layoutParams = params
					}
				}
				Unit
			}
		}
	}

}
