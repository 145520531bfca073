package app.account

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.viewpager2.widget.ViewPager2
import jm.ArticleDetailFragment
import app.article.CommentFragment
import app.article.CommentPageFragment
import app.article.ImageViewerHolder
import app.article.LiveChatFragment
import app.article.WordSearchDialogFragment
import app.audio.PlaybackSpeedFragment
import util.ViewFinder
import app.coroutines.MultiTask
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
import app.bridge3.AppHelper
import com.lorlevex.news.R
import com.lorlevex.news.server.json.top.GetTopPostsListResponse

/**
 * 通用点击监听器，按 [type] 分派到对应的点击行为。
 */
class ClickHandler(val target: Any, val type: Int) : View.OnClickListener {

    /**
     * The target is cast to a different class in each branch, so a target that does not match its
     * type fails with ClassCastException on the first click.
     */
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val callback = ViewFinder.find(StringCallback::class.java, target as AccountManagementFragment) as StringCallback?
                callback?.onResult(null)
            }
            1 -> {
                (target as MultiTask).invoke()
            }
            3 -> { // 清空搜索框并弹出键盘
                val f = target as SearchFragment
                f.query = ""
                f.searchField.editText?.apply {
                    setText("")
                    requestFocus()
                    // Focus must be requested before showSoftInput, because the input method only
                    // opens for the focused view.
                    val imm = context.getSystemService("input_method") as InputMethodManager
                    imm.showSoftInput(this, 0)
                }
            }
            6 -> {
                (target as CommentFragment).parentFragmentManager.popBackStack()
            }
            7 -> {
                val cb = ViewFinder.find(StringCallback::class.java, target as CommentPageFragment) as StringCallback?
                cb?.onResult(null)
            }
            8 -> {
                (target as LiveChatFragment).parentFragmentManager.popBackStack()
            }
            10 -> { // 单击退出
                val h = target as ImageViewerHolder
                val m = h.transitionAnimator
                // An exit is not started while a transition is running; the tap is dropped.
                if (m != null && !m.isLeaving) {
                    val hv = h.transitionAnimator!!
                    if (hv.requestedId == null) {
                        // Exit is only valid after enter has set enterView.
                        throw IllegalStateException("You should call enter(...) before calling exit(...)")
                    }
                    // The exit is recorded as pending first. It runs now only if isReadyToExit;
                    // otherwise exitRequested stays true for later.
                    LibraryAccess.set(hv, "exitRequested", true)
                    LibraryAccess.set(hv, "exitWithAnimation", true)
                    if (hv.isReady) {
                        LibraryAccess.set(hv, "exitRequested", false)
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
                val adapter = ViewFinder.find(StringCallback::class.java, fragment) as StringCallback?
                adapter?.onResult(null)
                val loadListener = fragment.offerListener
                if (loadListener != null) {
                    // When closeEnabled is set, the offer is only marked as not showing and
                    // onOfferClosed is skipped.
                    val flag = fragment.closeEnabled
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
                // TextUtils.isEmpty covers both null and "", and both fall back to the default
                // event name.
                val evt = if (!TextUtils.isEmpty(
                        adapter.offerParameters.eventCancel)) adapter.offerParameters.eventCancel else "subscription_soft_next_time"
                adapter.analytics?.logEvent(evt)
                adapter.dismiss()
            }
            21 -> { // 查看更多
                val holder = target as ReadMoreViewHolder
                val adapter = holder.listener as OfferAdapter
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
                // The target is a data object here, so the context comes from the clicked view.
                val av = v.context
                AppUtils.openUrl(av, post.link)
            }
            25 -> {
                val f = target as TopNewsFragment
                f.newArticlesCountText.visibility = View.GONE

            }
            26 -> { // 打开隐私政策
                val av = target as Context
                val title = av.getString(R.string.privacy_policy_title)
                AppHelper.startWebView(av, "https://www.newsportal.example/privacy-notice", null, title, null)

            }
            27 -> { // 上一张轮播
                val vh = target as CarouselViewHolder2
                (vh.binding.viewPager as ViewPager2).let { vp ->
                    val idx = vp.currentItem
                    // At the first page nothing happens; the carousel does not wrap to the end.
                    if (idx > 0) vp.currentItem = idx - 1
                }
            }
            else -> { // 重试加载
                (target as HomeFeedFragment).viewModel.retry()
            }
        }
    }
}
