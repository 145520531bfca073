package app.account

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import app.article.ArticleAdapter
import jm.ArticleDetailFragment
import app.article.CommentFragment
import app.article.CommentPageFragment
import app.article.ImagePagerAdapter
import app.article.ImageViewerHolder
import app.article.LiveChatFragment
import app.article.NotificationOptionHolder
import app.article.ToggleResultListener
import app.article.WordSearchDialogFragment
import app.audio.PlaybackSpeedFragment
import app.bridge2.TaggedDelegate
import util.ViewFinder
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.content.ContextCompat
import app.concurrent.AppDispatchers
import coroutines.CoroutineLauncher
import util.Logger2
import app.coroutines.MultiTask
import app.device.BuildInfo
import app.dispatch3.TaskDispatcher
import app.rentals.DispatchLambda
import app.home.NewsBannerFragment
import app.home.TopNewsFragment
import app.home2.CarouselViewHolder2
import app.home2.HomeFeedFragment
import app.homesettings.ReportBugFragment
import app.homesettings.ReportBugViewModel2
import app.offer.OfferActionListener
import app.offer.OfferSubscriptionDialogFragment
import app.offer.OfferAdapter
import app.offer.PipaTemplateDialogFragment
import app.offer.StringCallback
import app.offer.OfferSubscriptionSheet
import app.offer.ViewItemHolder
import app.player2.OverflowController
import app.player2.PlayerControls
import app.player2.SettingsItemHolder
import app.player2.TextSettingsHolder
import app.player2.TrackSettingsHolder
import app.pipa.state.Clock
import app.search.SearchFragment
import app.signup.ObserverAdapter
import app.util2.AppUtils
import app.util2.FileLogger
import strings.StringFormat
import app.web.WebViewLauncher
import com.google.gson.Gson
import com.lorlevex.news.R
import com.lorlevex.news.server.json.subs.PlaySubscriptionDeferRequest
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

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
            2 -> { // 领取免费访问期
                val item = target as FreeAccessViewHolder
                val fragment = item.adapter.host as CancelSubscriptionFragment?
                fragment?.let { frag ->
                    frag.product?.let { product ->
                        val sku = product.sku ?: return@let
                        // Only a subscription that will renew can be deferred; a cancelled one
                        // stops here with a toast and sends no request.
                        if (!product.willRenew) {
                            Toast.makeText(frag.context, frag.getString(R.string.subs_claim_not_renew), Toast.LENGTH_SHORT).show()
                            return@let
                        }
                        // A deferDays of 0 means the free period has not been claimed yet. Any
                        // other value goes to the "already claimed" toast below.
                        if (product.deferDays == 0) {
                            frag.cancelViewModel.refreshSignal.observe(frag.viewLifecycleOwner,
                                androidx.lifecycle.m_2(frag, 4))
                            val vm = frag.cancelViewModel
                            val token = frag.userAccount.token
                            val deviceId = frag.deviceInfo.getDeviceId()
                            val orderId = product.orderId
                            val productType = product.productType
                            val repository = vm.repository
                            val callback = TaggedDelegate(vm, 24)
                            val daysToPlay = PlaySubscriptionDeferRequest("www.newsportal.example", repository.packageName, deviceId, sku, orderId, productType, 30)
                            val gson = Gson()

                            val tag = "PlaySubsRepository"

                            // The request body is logged as JSON before it is sent, so the log
                            // holds exactly what the server received.
                            Logger2.log(tag, StringFormat.format("deferSubscription() request body data: ", gson.toJson(daysToPlay)))
                            // Without a token the header stays empty rather than "Bearer " with
                            // nothing after it.
                            var authorization = ""
                            if (token != null && !token.isEmpty()) {
                                authorization = "Bearer " + token
                            }

                            val request = repository.api.deferGoogleSubscription(authorization, daysToPlay)

                            // The call is queued asynchronously, so the outcome arrives later
                            // through the dispatcher and the observer registered above.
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
                    // Focus must be requested before showSoftInput, because the input method only
                    // opens for the focused view.
                    val imm = context.getSystemService("input_method") as InputMethodManager
                    imm.showSoftInput(this, 0)
                }
            }
            4 -> {
                val l = (target as ViewItemHolder).owner as ArticleAdapter
                l.callbacks?.onClose()
            }
            5 -> { // 推送开关
                val h = target as NotificationOptionHolder
                val adapter = h.adapter
                if (h.switch.isChecked) {
                    val hasPerm = ContextColorResolver.checkSelfPermission(
                        adapter.activity, "android.permission.POST_NOTIFICATIONS")
                    // checkSelfPermission returns 0 only when granted. Any other value first asks
                    // for the permission, and enabling waits for that result.
                    if (hasPerm != 0) {
                        adapter.callbacks?.requestNotificationPermission(ToggleResultListener(h, 0))
                    } else {
                        adapter.callbacks?.setNotificationsEnabled(true, ToggleResultListener(h, 1))
                    }
                } else {
                    adapter.callbacks?.setNotificationsEnabled(false, ToggleResultListener(h, 2))
                }
            }
            6 -> {
                (target as CommentFragment).parentFragmentManager.U()
            }
            7 -> {
                val cb = ViewFinder.find(StringCallback::class.java, target as CommentPageFragment) as StringCallback?
                cb?.onResult(null)
            }
            8 -> {
                (target as LiveChatFragment).parentFragmentManager.U()
            }
            9 -> { // 单击切换控件显示，并同步显示或隐藏系统栏
                val listener = (target as ImagePagerAdapter).tapListener
                if (listener != null) {
                    val holder = listener.b as ImageViewerHolder
                    val m = holder.transition
                    // Taps are ignored while there is no transition or one is running, so the
                    // controls cannot flip during an enter or exit animation.
                    if (m != null && !m.isInProgress()) {
                        // controlsToggled takes the new visibility. For example, visible true
                        // gives toggled false and visible false.
                        holder.controlsToggled = !holder.controlsVisible
                        holder.controlsVisible = !holder.controlsVisible
                        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the controls keep their
                        // layout space while hidden.
                        holder.controlsView.visibility = if (holder.controlsVisible) 0 else 4
                        holder.fadeView.animate().alpha(if (holder.controlsVisible) 1.0f else 0.0f)
                        val activity = holder.host.hostActivity()
                        if (activity != null) {
                            val win = activity.window
                            val decorView = win.decorView
                            // The compat controller picks the variant for the API level.
                            val controller = WindowCompat.getInsetsController(win, decorView)
                            if (holder.controlsVisible) {
                                controller.show(519)
                            } else {
                                controller.hide(519)
                                // This is applied only on hide, after the bars are hidden.
                                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                            }
                        }
                    }
                }
            }
            10 -> { // 单击退出
                val h = target as ImageViewerHolder
                val m = h.transition
                // An exit is not started while a transition is running; the tap is dropped.
                if (m != null && !m.isInProgress()) {
                    val hv = h.transition!!
                    if (hv.enterView == null) {
                        // Exit is only valid after enter has set enterView.
                        throw IllegalStateException("You should call enter(...) before calling exit(...)")
                    }
                    // The exit is recorded as pending first. It runs now only if isReadyToExit;
                    // otherwise exitRequested stays true for later.
                    hv.exitRequested = true
                    hv.animateExit = true
                    if (hv.isReadyToExit()) {
                        hv.exitRequested = false
                        hv.exitTransition().run(hv.animateExit)
                    }
                }
            }
            11 -> {
                (target as WordSearchDialogFragment).dismissWithAnimation(false, false)
            }
            12 -> {
                (target as PlaybackSpeedFragment).onCloseClicked()
            }
            13 -> { // 打包日志
                val f = target as ReportBugFragment
                val ctx = f.requireContext()
                val fl = FileLogger
                val logsDir = File(ctx.filesDir, "logs")
                // The logs directory is created before the background job uses it as its source.
                if (!logsDir.exists()) logsDir.mkdirs()
                // The timestamp has minute precision in the device's default locale, so two packs
                // made in the same minute share this part of the name.
                var sdf0 = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
                var ts = sdf0.format(Date())
                // Dots become underscores so the version does not add dot separators to the file
                // name; for example, "3.1.19" becomes "3_1_19".
                var vname = "3.1.19".replace(".", "_")
                vname = "news-log-$vname.${BuildInfo.deviceLabel(ctx)}."
                ts = com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2.n(vname, ts, ".zip")

                val vm = f.viewModel
                val ts1 = Clock.currentTime()
                vm.loading.l(true)
                // The previous zip result is cleared before the new job starts, so an old archive
                // is not taken for the new one.
                vm.zipResult = null

                CoroutineLauncher.launch(vm.viewModelScope, AppDispatchers.background,
                    null, ReportBugViewModel2(vm, ctx, logsDir, ts, ts1, null), 2
                )

                // Old observers are removed first, so repeated clicks leave only one observer on
                // loading.
                f.viewModel.loading.removeObservers(f)
                f.viewModel.loading.observe(f.viewLifecycleOwner,
                    ObserverAdapter(DispatchLambda(f, 12), '\u0000'))
            }
            14 -> {
                PlayerControls.handleClick(target as PlayerControls, v)
            }
            15 -> { // 音轨恢复为自动选择
                val cv = (target as TrackSettingsHolder).controls
                // Without a player, or when the command is unavailable, nothing changes and the
                // settings window stays open.
                if (cv.player != null && cv.player!!.isCommandAvailable(29)) {
                    val ts = cv.player!!.trackSelectionParameters
                    cv.player!!.setTrackSelectionParameters(
                        ts.buildUpon()
                            .clearOverridesOfType(1)
                            .setTrackTypeDisabled(1, false)
                            .build())
                    val helper = cv.settingsAdapter
                    val str = cv.resources.getString(R.string.exo_track_selection_auto)
                    // The summary row is updated to the automatic label to match the cleared
                    // overrides.
                    helper.summaries[1] = str
                    cv.settingsWindow.dismiss()
                }
            }
            16 -> {
                val h = target as SettingsItemHolder
                h.controls.onSettingViewClicked(h.bindingAdapterPosition)
            }
            17 -> { // 关闭字幕
                val h = (target as TextSettingsHolder).controls
                // When the player is missing or the command is unavailable, the click does
                // nothing.
                if (h.player != null && h.player!!.isCommandAvailable(29)) {
                    val helper = h.player!!.trackSelectionParameters
                    h.player!!.setTrackSelectionParameters(
                        helper.buildUpon()
                            .clearOverridesOfType(3)
                            .setIgnoredTextSelectionFlags(-3)
                            .setPreferredTextLanguage(null)
                            .setPreferredTextRoleFlags(0)
                            .build())
                    h.settingsWindow.dismiss()
                }
            }
            18 -> { // 展开/收起
                val c = target as OverflowController
                // Preparation runs for every click, even for an id that matches neither button
                // below.
                c.prepareAnimation()
                if (v.id == R.id.exo_overflow_show) {
                    c.showAnimator.start()
                } else if (v.id == R.id.exo_overflow_hide) {
                    c.hideAnimator.start()
                }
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
                        vm.onOfferClosed()
                    } else {
                        vm.offerShowing = false
                    }
                }
            }
            20 -> {
                val adapter = target as OfferSubscriptionDialogFragment
                // TextUtils.isEmpty covers both null and "", and both fall back to the default
                // event name.
                val evt = if (!TextUtils.isEmpty(
                        adapter.offer.eventCancel)) adapter.offer.eventCancel else "subscription_soft_next_time"
                adapter.analytics.logEvent(evt)
                adapter.dismissWithAnimation(false, false)
            }
            21 -> { // 查看更多
                val holder = target as ViewItemHolder
                val adapter = holder.owner as OfferAdapter
                adapter.analytics.logEvent("subscription_review_more")
                (adapter.listener as OfferActionListener).onReadMore()
            }
            22 -> {
                val ad = target as PipaTemplateDialogFragment
                ad.analytics.logEvent("subscription_soft_next_time")
                ad.dismissWithAnimation(false, false)
            }
            23 -> { // 刷新
                (target as TopNewsFragment).feedViewModel().refresh()
            }
            24 -> { // 打开文章链接
                val post = target as GetTopPostsListResponse.RawPost
                // The target is a data object here, so the context comes from the clicked view.
                val av = v.context
                AppUtils.openLink(av, post.link)
            }
            25 -> {
                val f = target as NewsBannerFragment
                f.newArticlesCountText.visibility = View.GONE

            }
            26 -> { // 打开隐私政策
                val av = target as Context
                val title = av.getString(R.string.privacy_policy_title)
                WebViewLauncher.open(av, "https://www.newsportal.example/privacy-notice", null, title, null)

            }
            27 -> { // 上一张轮播
                val vh = target as CarouselViewHolder2
                (vh.binding.pager as ViewPager2).let { vp ->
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
