// Kinds 2, 4, 5, 9, 13 and 15-18 of app.account.ClickHandler: kinds 15-18 are second copies of media3
// PlayerControlView code (track selection and overflow buttons) that the library on the class path
// holds; kinds 2, 4, 5, 9 and 13 are code from another version that needs classes or members the first
// commit doesn't hold (a lifecycle observer lambda, ArticleAdapter's notification callbacks, BuildInfo,
// ReportBugViewModel2, AppDispatchers, the image viewer's tap listener and controls; kind 4: a read-all
// row of the article list, whose ReadMoreViewHolder constructor nothing calls). No app code
// creates these kinds. Kept outside the build for good (README).

package app.account

import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.article.NotificationOptionHolder
import app.article.ToggleResultListener
import app.bridge2.TaggedDelegate
import androidx.core.content.ContextCompat
import app.concurrent.AppDispatchers
import coroutines.CoroutineLauncher
import util.Logger2
import app.device.BuildInfo
import app.dispatch3.TaskDispatcher
import app.rentals.DispatchLambda
import app.homesettings.ReportBugFragment
import app.homesettings.ReportBugViewModel2
import android.animation.ValueAnimator
import androidx.media3.ui.PlayerControlView as PlayerControls
import androidx.recyclerview.widget.RecyclerView
import android.widget.PopupWindow
import app.pipa.state.Clock
import app.signup.ObserverAdapter
import app.util2.FileLogger
import strings.StringFormat
import com.google.gson.Gson
import com.lorlevex.news.server.json.subs.PlaySubscriptionDeferRequest
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.article.ArticleAdapter
import app.offer.ReadMoreViewHolder
import app.article.ImagePagerAdapter
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.article.ImageViewerHolder

private fun libraryCopies(type: Int, target: Any, v: View): Any? = when (type) {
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
            5 -> { // 推送开关
                val h = target as NotificationOptionHolder
                val adapter = h.adapter
                if (h.switch.isChecked) {
                    val hasPerm = ContextCompat.checkSelfPermission(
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
            15 -> { // 音轨恢复为自动选择
                val cv = LibraryAccess.get<PlayerControls>(target, "this\$0")
                // Without a player, or when the command is unavailable, nothing changes and the
                // settings window stays open.
                if (cv.player != null && cv.player!!.isCommandAvailable(29)) {
                    val ts = cv.player!!.trackSelectionParameters
                    cv.player!!.setTrackSelectionParameters(
                        ts.buildUpon()
                            .clearOverridesOfType(1)
                            .setTrackTypeDisabled(1, false)
                            .build())
                    val helper = LibraryAccess.get<Any>(cv, "settingsAdapter")
                    val str = cv.resources.getString(R.string.exo_track_selection_auto)
                    // The summary row is updated to the automatic label to match the cleared
                    // overrides.
                    LibraryAccess.get<Array<String?>>(helper, "subTexts")[1] = str
                    LibraryAccess.get<PopupWindow>(cv, "settingsWindow").dismiss()
                }
            }
            16 -> {
                val h = target as RecyclerView.ViewHolder
                LibraryAccess.call<Unit>(LibraryAccess.get<Any>(h, "this\$0"), "onSettingViewClicked", h.bindingAdapterPosition)
            }
            17 -> { // 关闭字幕
                val h = LibraryAccess.get<PlayerControls>(target, "this\$0")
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
                    LibraryAccess.get<PopupWindow>(h, "settingsWindow").dismiss()
                }
            }
            18 -> { // 展开/收起
                val c = target
                // Preparation runs for every click, even for an id that matches neither button
                // below.
                LibraryAccess.call<Unit>(c, "resetHideCallbacks")
                if (v.id == R.id.exo_overflow_show) {
                    LibraryAccess.get<ValueAnimator>(c, "overflowShowAnimator").start()
                } else if (v.id == R.id.exo_overflow_hide) {
                    LibraryAccess.get<ValueAnimator>(c, "overflowHideAnimator").start()
                }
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
            4 -> {
                val l = (target as ReadMoreViewHolder).listener as ArticleAdapter
                l.callbacks?.onClose()
            }
    else -> null
}
