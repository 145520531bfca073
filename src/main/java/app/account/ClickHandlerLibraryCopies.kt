// Kinds 4, 5, 9, 13 and 15-18 of app.account.ClickHandler: kinds 15-18 are second copies of media3
// PlayerControlView code (track selection and overflow buttons) that the library on the class path
// holds; kinds 4, 5, 9 and 13 are code from another version that needs classes or members this
// app doesn't hold (ArticleAdapter's notification callbacks, BuildInfo, ReportBugViewModel2,
// AppDispatchers, the image viewer's tap listener and controls; kind 4: a read-all row of the article
// list, whose ReadMoreViewHolder constructor nothing calls). No app code creates these kinds. Kept
// outside the build for good (README).

package app.account

import androidx.lifecycle.viewModelScope
import app.article.NotificationOptionHolder
import app.article.ToggleResultListener
import androidx.core.content.ContextCompat
import app.concurrent.AppDispatchers
import coroutines.CoroutineLauncher
import app.device.BuildInfo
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

/**
 * Each branch casts target to the class it needs and returns its last expression; any type not
 * listed returns null, and a target of the wrong class throws at the cast.
 */
private fun libraryCopies(type: Int, target: Any, v: View): Any? = when (type) {
            5 -> { // 推送开关
                val h = target as NotificationOptionHolder
                val adapter = h.adapter
                // The switch's state after the tap picks the request: checked without the
                // permission asks for it, checked with it enables, unchecked disables; each path
                // hands over a ToggleResultListener on the holder with its own code (0, 1, 2), and
                // nothing happens when callbacks is null.
                if (h.switch.isChecked) {
                    val hasPerm = ContextCompat.checkSelfPermission(
                        adapter.activity, "android.permission.POST_NOTIFICATIONS")
                    // checkSelfPermission returns 0 (PERMISSION_GRANTED) only when the permission
                    // is granted, so any other value is taken as missing.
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
                if (!logsDir.exists()) logsDir.mkdirs()
                var sdf0 = SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
                var ts = sdf0.format(Date())
                // Dots in the version become underscores, so the only dots in the built prefix are
                // the ones that split its parts, e.g. "news-log-3_1_19.<device label>."; ts is
                // then replaced by what v_2.n makes of that prefix, the timestamp and ".zip".
                var vname = "3.1.19".replace(".", "_")
                vname = "news-log-$vname.${BuildInfo.deviceLabel(ctx)}."
                ts = com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2.n(vname, ts, ".zip")

                val vm = f.viewModel
                val ts1 = Clock.currentTime()
                // loading turns true and the previous zipResult is cleared before the background
                // work starts, so an earlier archive is not taken for this one.
                vm.loading.l(true)
                vm.zipResult = null

                CoroutineLauncher.launch(vm.viewModelScope, AppDispatchers.background,
                    null, ReportBugViewModel2(vm, ctx, logsDir, ts, ts1, null), 2
                )

                // The old observers are removed before the new one is added, because each observe
                // call adds another and repeated taps would otherwise stack them.
                f.viewModel.loading.removeObservers(f.viewLifecycleOwner)
                f.viewModel.loading.observe(f.viewLifecycleOwner,
                    ObserverAdapter(DispatchLambda(f, 12), '\u0000'))
            }
            15 -> { // 音轨恢复为自动选择
                val cv = LibraryAccess.get<PlayerControls>(target, "this\$0")
                // Runs only when a player is attached and offers command 29; the new parameters
                // are built from the current ones, so other settings stay, and the settings list's
                // sub-text at index 1 gets the localized auto label before the popup closes.
                if (cv.player != null && cv.player!!.isCommandAvailable(29)) {
                    val ts = cv.player!!.trackSelectionParameters
                    cv.player!!.setTrackSelectionParameters(
                        ts.buildUpon()
                            .clearOverridesOfType(1)
                            .setTrackTypeDisabled(1, false)
                            .build())
                    val helper = LibraryAccess.get<Any>(cv, "settingsAdapter")
                    val str = cv.resources.getString(R.string.exo_track_selection_auto)
                    LibraryAccess.get<Array<String?>>(helper, "subTexts")[1] = str
                    LibraryAccess.get<PopupWindow>(cv, "settingsWindow").dismiss()
                }
            }
            16 -> {
                val h = target as RecyclerView.ViewHolder
                // Passes the holder's adapter position to onSettingViewClicked on the object held
                // in its this$0 field.
                LibraryAccess.call<Unit>(LibraryAccess.get<Any>(h, "this\$0"), "onSettingViewClicked", h.bindingAdapterPosition)
            }
            17 -> { // 关闭字幕
                val h = LibraryAccess.get<PlayerControls>(target, "this\$0")
                if (h.player != null && h.player!!.isCommandAvailable(29)) {
                    val helper = h.player!!.trackSelectionParameters
                    // Same guard as type 15; the type-3 overrides, the preferred language and the
                    // role flags are cleared in one rebuild, then the settings popup closes.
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
                // The hide callbacks are reset first, then the clicked view's id picks the show or
                // hide animator; any other id starts neither.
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
                    // A tap while the transition is missing or still running changes nothing;
                    // otherwise the visible flag flips and controlsToggled takes its new value.
                    if (m != null && !m.isInProgress()) {
                        holder.controlsToggled = !holder.controlsVisible
                        holder.controlsVisible = !holder.controlsVisible
                        // 0 is View.VISIBLE and 4 is View.INVISIBLE, which keeps the controls'
                        // layout space.
                        holder.controlsView.visibility = if (holder.controlsVisible) 0 else 4
                        holder.fadeView.animate().alpha(if (holder.controlsVisible) 1.0f else 0.0f)
                        val activity = holder.host.hostActivity()
                        // With no host activity only the in-view controls change; otherwise the
                        // system bars are shown or hidden with the same mask, and while they are
                        // hidden a swipe brings them back for a while.
                        if (activity != null) {
                            val win = activity.window
                            val decorView = win.decorView
                            // The compat controller picks the variant for the API level.
                            val controller = WindowCompat.getInsetsController(win, decorView)
                            if (holder.controlsVisible) {
                                controller.show(519)
                            } else {
                                controller.hide(519)
                                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                            }
                        }
                    }
                }
            }
            4 -> {
                // The row's listener must be an ArticleAdapter; onClose is skipped when its
                // callbacks are null.
                val l = (target as ReadMoreViewHolder).listener as ArticleAdapter
                l.callbacks?.onClose()
            }
    else -> null
}
