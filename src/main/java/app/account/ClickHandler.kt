/*
 * Serves as one click listener for many screens, where `type` selects both the class `target` is
 * cast to and the action taken. Types 0 to 27 are handled individually. Types 4, 5, 9, 13 and 15
 * to 18, plus any other value, fall to the final branch, which treats the target as a
 * HomeFeedFragment and retries loading. Actions include dismissing dialogs, popping back stacks,
 * logging analytics events, opening links and sending a subscription deferral request. A target
 * that does not match its type throws ClassCastException when clicked.
 */
package app.account

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import jm.ArticleDetailFragment
import app.article.CommentFragment
import app.article.CommentPageFragment
import app.article.ImageViewerHolder
import app.article.LiveChatFragment
import app.article.WordSearchDialogFragment
import app.audio.PlaybackSpeedFragment
import app.bridge2.TaggedDelegate
import util.ViewFinder
import util.Logger2
import app.coroutines.MultiTask
import app.dispatch3.TaskDispatcher
import app.home.NewsBannerFragment
import app.home.TopNewsFragment
import app.home2.CarouselViewHolder2
import app.home2.HomeFeedFragment
import app.offer.OfferActionListener
import app.offer.OfferSubscriptionDialogFragment
import app.offer.OfferAdapter
import app.offer.PipaTemplateDialogFragment
import app.offer.StringCallback
import app.offer.OfferSubscriptionSheet
import app.offer.ReadMoreViewHolder
import app.util.LibraryAccess
import app.search.SearchFragment
import app.util2.AppUtils
import strings.StringFormat
import app.bridge3.AppHelper
import com.google.gson.Gson
import com.lorlevex.news.R
import com.lorlevex.news.server.json.subs.PlaySubscriptionDeferRequest
import com.lorlevex.news.server.json.top.GetTopPostsListResponse

/**
 * 通用点击监听器，按 [type] 分派到对应的点击行为。
 */
class ClickHandler(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // If ViewFinder returns no callback, the click does nothing.
                val callback = ViewFinder.find(StringCallback::class.java, target as AccountManagementFragment)
                callback?.onResult(null)
            }
            1 -> {
                (target as MultiTask).invoke()
            }
            2 -> { // 领取免费访问期
                val item = target as FreeAccessViewHolder
                // The host may be null, and then the whole claim path is skipped.
                val fragment = item.adapter.host as CancelSubscriptionFragment?
                fragment?.let { frag ->
                    frag.product?.let { product ->
                        val sku = product.sku ?: return@let
                        // A subscription that will not renew gets a toast and no request.
                        if (!product.willRenew) {
                            Toast.makeText(frag.context, frag.getString(R.string.subs_claim_not_renew), Toast.LENGTH_SHORT).show()
                            return@let
                        }
                        // Only a deferDays value of exactly 0 sends a request; any other value
                        // shows the already-claimed toast.
                        if (product.deferDays == 0) {
                            // The observer is registered before the request and is tied to the
                            // view lifecycle, so each qualifying click adds one more observer.
                            frag.cancelViewModel.refreshSignal.observe(frag.viewLifecycleOwner,
                                androidx.lifecycle.m_2(frag, 4))
                            val vm = frag.cancelViewModel
                            val token = frag.userAccount.url
                            val deviceId = frag.deviceInfo.getDeviceId()
                            val orderId = product.orderId
                            val productType = product.productType
                            val repository = vm.subsRepo
                            val callback = TaggedDelegate(vm, 24)
                            val daysToPlay = PlaySubscriptionDeferRequest("www.newsportal.example", repository.sourceName, deviceId, sku, orderId, productType, 30)
                            val gson = Gson()

                            val tag = "PlaySubsRepository"

                            // The request body is logged as JSON under the repository's tag before
                            // it is sent.
                            Logger2.log(tag, StringFormat.format("deferSubscription() request body data: ", gson.toJson(daysToPlay)))
                            var authorization = ""
                            // A null or empty token leaves the header as an empty string; for
                            // example, token "abc" becomes "Bearer abc".
                            if (token != null && !token.isEmpty()) {
                                authorization = "Bearer " + token
                            }

                            // The cast lets the call be passed to the untyped TaskDispatcher
                            // callback.
                            val request = repository.subsApi.deferGoogleSubscription(authorization, daysToPlay) as retrofit2.Call<Any?>

                            // enqueue sends the request asynchronously, so this click handler
                            // returns before any response arrives.
                            request.enqueue(TaskDispatcher(repository, callback, gson, 6))
                        } else {
                            Toast.makeText(frag.context, frag.getString(R.string.subs_claim_free_access_already), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            3 -> { // 清空搜索框并弹出键盘
                val f = target as SearchFragment
                f.query = ""
                f.searchField.editText?.apply {
                    setText("")
                    requestFocus()
                    // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                    val imm = context.getSystemService("input_method") as InputMethodManager
                    // Focus is requested first because the keyboard is shown for the focused
                    // field.
                    imm.showSoftInput(this, 0)
                }
            }
            6 -> {
                (target as CommentFragment).parentFragmentManager.popBackStack()
            }
            7 -> {
                val cb = ViewFinder.find(StringCallback::class.java, target as CommentPageFragment)
                cb?.onResult(null)
            }
            8 -> {
                (target as LiveChatFragment).parentFragmentManager.popBackStack()
            }
            10 -> { // 单击退出
                val h = target as ImageViewerHolder
                val m = h.transitionAnimator
                // A missing animator, or one already leaving, makes the click a no-op.
                if (m != null && !m.isLeaving) {
                    val hv = h.transitionAnimator!!
                    // An exit before any enter(...) call crashes the click with
                    // IllegalStateException.
                    if (hv.requestedId == null) {
                        throw IllegalStateException("You should call enter(...) before calling exit(...)")
                    }
                    LibraryAccess.set(hv, "exitRequested", true)
                    LibraryAccess.set(hv, "exitWithAnimation", true)
                    // When the animator is not ready, exitRequested stays true and no exit is
                    // started here.
                    if (hv.isReady) {
                        LibraryAccess.set(hv, "exitRequested", false)
                        // The value read back was just set to true, so this exit always runs with
                        // animation.
                        hv.toView!!.positionAnimator.exit(LibraryAccess.get<Boolean>(hv, "exitWithAnimation"))
                    }
                }
            }
            11 -> {
                (target as WordSearchDialogFragment).dismiss()
            }
            12 -> {
                (target as PlaybackSpeedFragment).dismissAction()
            }
            14 -> {
                (target as View.OnClickListener).onClick(v)
            }
            19 -> {
                val fragment = target as OfferSubscriptionSheet
                val adapter = ViewFinder.find(StringCallback::class.java, fragment)
                adapter?.onResult(null)
                // The callback runs before the offer listener is checked, and runs even when no
                // listener is set.
                val loadListener = fragment.offerListener
                if (loadListener != null) {
                    // When closeEnabled is set, the offer is only marked as not showing and
                    // onOfferClosed is skipped.
                    val flag = fragment.closeEnabled
                    // The listener's target must be an ArticleDetailFragment, or the cast throws.
                    val vm = loadListener.target as ArticleDetailFragment
                    if (!flag) {
                        vm.onOfferClosed(null)
                    } else {
                        vm.paywallShowing = false
                    }
                }
            }
            20 -> {
                val adapter = target as OfferSubscriptionDialogFragment
                // TextUtils.isEmpty treats null and "" alike, so either one falls back to the
                // default event name.
                val evt = if (!TextUtils.isEmpty(
                        adapter.offerParameters.eventCancel)) adapter.offerParameters.eventCancel else "subscription_soft_next_time"
                // When analytics is null, no event is logged but the dialog is still dismissed.
                adapter.analytics?.logEvent(evt)
                adapter.dismiss()
            }
            21 -> { // 查看更多
                val holder = target as ReadMoreViewHolder
                val adapter = holder.listener as OfferAdapter
                // The event is logged before control passes to the fragment's onSkip.
                adapter.factory.logEvent("subscription_review_more")
                (adapter.fragment as OfferActionListener).onSkip()
            }
            22 -> {
                val ad = target as PipaTemplateDialogFragment
                ad.settings.logEvent("subscription_soft_next_time")
                ad.dismiss()
            }
            23 -> { // 刷新
                (target as app.home.CategoryFragment).viewModel.resetState()
            }
            24 -> { // 打开文章链接
                val post = target as GetTopPostsListResponse.RawPost
                val av = v.context
                // The view's own context is used to open the link.
                AppUtils.openUrl(av, post.link)
            }
            25 -> {
                val f = target as TopNewsFragment
                f.newArticlesCountText.visibility = View.GONE

            }
            26 -> { // 打开隐私政策
                val av = target as Context
                val title = av.getString(R.string.privacy_policy_title)
                // The localized title and a fixed page address are passed to
                // AppHelper.startWebView, with the remaining arguments left null.
                AppHelper.startWebView(av, "https://www.newsportal.example/privacy-notice", null, title, null)

            }
            27 -> { // 上一张轮播
                val vh = target as CarouselViewHolder2
                vh.binding.viewPager.let { vp ->
                    val idx = vp.currentItem
                    // The page only moves back from index 1 or higher, so 2 becomes 1 and 0 stays
                    // 0 with no wrap to the end.
                    if (idx > 0) vp.currentItem = idx - 1
                }
            }
            else -> { // 重试加载
                (target as HomeFeedFragment).viewModel.retry()
            }
        }
    }
}
