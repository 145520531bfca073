/*
 * Builds the home settings screen and reacts to its two confirm dialogs through one callable whose
 * id selects the branch. Id 0 wraps a new instance with id 3 in AppTheme. That instance, the else
 * branch, collects account, subscription and refresh state and remembers switches, option indices
 * and dialog flags in the composer. It then passes them to settingsScreen with one remembered
 * action callback. Ids 1 and 2 read the Bundle from a confirm dialog and act only on the positive
 * button. The option dialogs hand each selection to ThemeModeCallback, which writes into the same
 * remembered index holders.
 */
package app.homesettings

import android.os.Build
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.callbacks.HomeSettingsLambdaCallback
import app.compose.ComposableLambdas
import coroutines.CoroutineLauncher
import app.coroutines.SuspendTaskLambda
import app.db.queries.Provider2
import util.Logger2
import app.model.ArticleState
import app.model.PlaySubscription
import app.pipa.PipaStore
import app.runtime.ComposerEngine
import app.runtime.ComposerSentinels
import app.runtime.IntStateHolder
import app.runtime.IntStateSource
import app.runtime.MutableObservedState
import app.runtime.SideEffects
import app.runtime.StateFactory
import app.services.ServiceClient
import app.settings.ui.SettingsScreenKt
import app.tasks.ContextSuspendLambda
import app.theme.AppTheme
import app.ui.components.UiComponentsKt
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

// One class serves several callbacks of the settings screen; id picks the behaviour.
@Suppress("UNCHECKED_CAST")
class HomeSettingsLambda(val fragment: HomeSettingsFragment, val id: Int) : Function2<Any?, Any?, Any?> {

    /**
     * p1 and p2 are cast per branch: a ComposerEngine and Int change flags for the composable ids,
     * or a Bundle in p2 for the dialog ids; the wrong types for an id throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (id) {
            0 -> {
                val composer = p1 as ComposerEngine
                val changed = p2 as Int
                // Both arguments come from the low bits of changed: changed = 2 passes (0, false)
                // and changed = 3 passes (1, true).
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // The content is a new instance with id 3, which lands in the else branch, so
                    // the settings screen reached through id 0 is drawn inside AppTheme.
                    AppTheme.render(
                        ComposableLambdas.create(-1108760683, HomeSettingsLambda(fragment, 3), composer),
                        composer,
                        6
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val data = p2 as Bundle
                // Any other action value, or a missing key, leaves everything unchanged.
                if (data.getString("CONFIRM_DIALOG_ACTION_KEY") == "ACTION_POSITIVE_BUTTON_CLICK") {
                    val context = fragment.context
                    if (context != null) {
                        try {
                            com.bumptech.glide.b_2.b(context).a()
                            // viewLifecycleOwner throws when the fragment has no view; that
                            // exception, like one from the call above, is caught below and only
                            // logged, and the launch is skipped.
                            val lifecycleOwner = fragment.viewLifecycleOwner
                            // The work runs in the view lifecycle's scope, so it is cancelled when
                            // the fragment's view is destroyed.
                            CoroutineLauncher.launch(
                                lifecycleOwner.lifecycleScope,
                                null,
                                null,
                                ContextSuspendLambda(16, context, null),
                                3
                            )
                        } catch (exception: Exception) {
                            Logger2.logError("HomeSettingsFragment", "Error: ", exception)
                        }
                    }
                }
                return Unit
            }
            2 -> {
                val data = p2 as Bundle
                if (data.getString("CONFIRM_DIALOG_ACTION_KEY") == "ACTION_POSITIVE_BUTTON_CLICK") {
                    // Session reset and PipaStore.clear need a HomeActivity host; the refresh
                    // request below is set even without one.
                    val activity = fragment.activity as? HomeActivity
                    if (activity != null) {
                        activity.sessionController().reset()
                        PipaStore.clear()
                    }
                    fragment.homeSettingsViewModel.refreshRequest.updateState(null, true)
                    // The client restart needs both a MainApplication and a non-null service
                    // container.
                    val application = fragment.requireActivity().application as? MainApplication
                    if (application != null) {
                        val container = application.serviceContainer()
                        if (container != null) {
                            ServiceClient.restart(container.client as ServiceClient)
                        }
                    }
                }
                return Unit
            }
            else -> {
                // Settings screen content
                val composer = p1 as ComposerEngine
                // Handles id 3 and every id other than 0, 1 and 2. The unkeyed rememberedValue
                // calls below each read the next slot in call order, so adding, removing or
                // reordering a remember block changes which stored value each later call gets.
                val changed = p2 as Int
                // Starting at 1 lets a stored playback of 2 keep index 1 without its own branch.
                var feedIndex = 1
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val accountState = com.bumptech.glide.d_2.P(fragment.accountViewModel.accountFlow, composer)
                    val subscriptionState =
                        com.bumptech.glide.d_2.P(fragment.subscriptionViewModel.subscriptionFlow, composer)
                    val refreshState = StateFactory.collect(fragment.homeSettingsViewModel.refreshState, composer)
                    val refresh = refreshState.value as Boolean
                    val account = accountState.value as ArticleState
                    // Bitwise or makes all three comparisons run every time instead of stopping at
                    // the first true one; the task is rebuilt when either state object or the
                    // fragment instance changes.
                    val effectChanged = composer.changed(refreshState) or composer.changed(accountState) or
                        composer.changedInstance(fragment)
                    var effect = composer.rememberedValue()
                    val empty = ComposerSentinels.EMPTY
                    // EMPTY marks a slot never written, so the first composition always creates
                    // the task.
                    if (effectChanged || effect === empty) {
                        val task = SuspendTaskLambda(fragment, refreshState, accountState, null, 4)
                        composer.updateRememberedValue(task)
                        effect = task
                    }
                    SideEffects.launchEffect(refresh, account, effect as Function2<Any?, Any?, Any?>, composer)

                    // The switch states read preferences only on first composition; later
                    // compositions reuse the remembered state while it stays remembered.
                    var playWhenScreenOff = composer.rememberedValue()
                    if (playWhenScreenOff === empty) {
                        playWhenScreenOff = StateFactory.mutableOf(
                            fragment.mPrefs.prefs.getBoolean("pref_play_when_screen_off", false)
                        )
                        composer.updateRememberedValue(playWhenScreenOff)
                    }
                    val autoFullScreenPlayVideosState = playWhenScreenOff as MutableObservedState

                    var audioAutoPlay = composer.rememberedValue()
                    if (audioAutoPlay === empty) {
                        audioAutoPlay = StateFactory.mutableOf(fragment.mPrefs.prefs.getBoolean("AUDIO_AUTO_PLAY", true))
                        composer.updateRememberedValue(audioAutoPlay)
                    }
                    val autoPlayVideosState = audioAutoPlay as MutableObservedState

                    var themeOption = composer.rememberedValue()
                    if (themeOption === empty) {
                        val themeMode = fragment.mPrefs.themeMode()
                        // Stored mode 1 gives index 0, 2 gives 1, and anything else, including -1
                        // and 3, gives 2; ThemeModeCallback maps 0, 1 and 2 back to 1, 2 and -1 or
                        // 3.
                        val themeIndex = if (themeMode != 1) (if (themeMode != 2) 2 else 1) else 0
                        val holder = IntStateHolder(themeIndex)
                        composer.updateRememberedValue(holder)
                        themeOption = holder
                    }
                    val themeOptionState = themeOption as IntStateSource

                    var feedOption = composer.rememberedValue()
                    if (feedOption === empty) {
                        // Stored 1 gives index 0, 2 keeps index 1, and anything else gives 2, so
                        // the index fits the three-entry videosOptionList; ThemeModeCallback
                        // passes index + 1 to setFeedPlayback.
                        val playback = fragment.mPrefs.prefs.getInt("pref_playback_in_feed_videos", 1)
                        if (playback != 1) {
                            if (playback != 2) {
                                feedIndex = 2
                            }
                        } else {
                            feedIndex = 0
                        }
                        feedOption = IntStateHolder(feedIndex)
                        composer.updateRememberedValue(feedOption)
                    }
                    val feedOptionState = feedOption as IntStateSource

                    var themeDialog = composer.rememberedValue()
                    if (themeDialog === empty) {
                        themeDialog = StateFactory.mutableOf(false)
                        composer.updateRememberedValue(themeDialog)
                    }
                    val themeDialogVisible = themeDialog as MutableObservedState

                    var feedDialog = composer.rememberedValue()
                    if (feedDialog === empty) {
                        feedDialog = StateFactory.mutableOf(false)
                        composer.updateRememberedValue(feedDialog)
                    }
                    val feedDialogVisible = feedDialog as MutableObservedState

                    // Order matters: feedChoice and the feed dialog index into this list by the
                    // remembered index.
                    val videosOptionList = listOf(
                        fragment.getString(R.string.off),
                        fragment.getString(R.string.wifi_only),
                        fragment.getString(R.string.always_on)
                    )
                    // The third label depends on the platform in the same way as
                    // ThemeModeCallback, which writes -1 on API 29+ and 3 below it for index 2.
                    val themeOptionList = listOf(
                        fragment.getString(R.string.setting_dark_mode_light),
                        fragment.getString(R.string.setting_dark_mode_dark),
                        fragment.getString(
                            if (Build.VERSION.SDK_INT >= 29) R.string.system_default else R.string.battery_saver
                        )
                    )

                    // Each dialog sits in its own replace group, so its remember slots are read
                    // only while it is shown; each path pairs one start with one end.
                    if (themeDialogVisible.value as Boolean) {
                        composer.startReplaceGroup(1506260843)
                        val title = fragment.getString(R.string.theme)
                        val selected = (themeOptionState as IntStateHolder).current()
                        val fragmentChanged = composer.changedInstance(fragment)
                        var onSelect = composer.rememberedValue()
                        // onSelect is rebuilt only when the fragment instance changes, and it
                        // closes over the same remembered holder each time.
                        if (fragmentChanged || onSelect === empty) {
                            onSelect = ThemeModeCallback(fragment, themeOptionState, 0)
                            composer.updateRememberedValue(onSelect)
                        }
                        var onDismiss = composer.rememberedValue()
                        // This callback gets only the visibility flag, so it is created once and
                        // does not depend on the fragment.
                        if (onDismiss === empty) {
                            onDismiss = Provider2(themeDialogVisible, 2)
                            composer.updateRememberedValue(onDismiss)
                        }
                        UiComponentsKt.selectionDialog(
                            title,
                            themeOptionList,
                            selected,
                            onSelect as Function1<Any?, Any?>,
                            onDismiss as Function0<Any?>,
                            composer,
                            24576
                        )
                    } else {
                        composer.startReplaceGroup(1496299117)
                    }
                    // This is a single end shared by both theme branches; the feed group below
                    // instead closes inside each branch, with the same count of calls.
                    composer.endReplaceGroup(false)

                    if (feedDialogVisible.value as Boolean) {
                        composer.startReplaceGroup(1508141613)
                        val title = fragment.getString(R.string.feed)
                        val selected = (feedOptionState as IntStateHolder).current()
                        val fragmentChanged = composer.changedInstance(fragment)
                        var onSelect = composer.rememberedValue()
                        if (fragmentChanged || onSelect === empty) {
                            onSelect = ThemeModeCallback(fragment, feedOptionState, 1)
                            composer.updateRememberedValue(onSelect)
                        }
                        var onDismiss = composer.rememberedValue()
                        if (onDismiss === empty) {
                            onDismiss = Provider2(feedDialogVisible, 3)
                            composer.updateRememberedValue(onDismiss)
                        }
                        UiComponentsKt.selectionDialog(
                            title,
                            videosOptionList,
                            selected,
                            onSelect as Function1<Any?, Any?>,
                            onDismiss as Function0<Any?>,
                            composer,
                            24576
                        )
                        composer.endReplaceGroup(false)
                    } else {
                        composer.startReplaceGroup(1496299117)
                        composer.endReplaceGroup(false)
                    }

                    val locationFeatureState = com.bumptech.glide.d_2.O(
                        fragment.developerOptionsViewModel.locationFeatureFlow,
                        false,
                        composer,
                        48
                    )
                    val currentAccount = accountState.value as ArticleState
                    val subScriptionDetail = subscriptionState.value as PlaySubscription
                    val autoFullScreenPlayVideos = autoFullScreenPlayVideosState.value as Boolean
                    val autoPlayVideos = autoPlayVideosState.value as Boolean
                    // Both holders must stay within 0 to 2, the size of each list; the initial
                    // mappings above only produce those values.
                    val feedChoice = videosOptionList[(feedOptionState as IntStateHolder).current()]
                    val appThemeMode = themeOptionList[(themeOptionState as IntStateHolder).current()]
                    val isLocationFeatureEnabled = locationFeatureState.value as Boolean
                    // The action callback holds the four remembered states and is rebuilt only
                    // when the fragment instance changes; because those states are remembered
                    // once, a rebuilt callback still gets the same objects.
                    val fragmentChanged = composer.changedInstance(fragment)
                    var onAction = composer.rememberedValue()
                    if (fragmentChanged || onAction === empty) {
                        onAction = HomeSettingsLambdaCallback(
                            fragment,
                            autoFullScreenPlayVideosState,
                            autoPlayVideosState,
                            themeDialogVisible,
                            feedDialogVisible,
                            1
                        )
                        composer.updateRememberedValue(onAction)
                    }
                    SettingsScreenKt.settingsScreen(
                        currentAccount,
                        subScriptionDetail,
                        "3.1.19",
                        autoFullScreenPlayVideos,
                        autoPlayVideos,
                        feedChoice,
                        appThemeMode,
                        isLocationFeatureEnabled,
                        onAction as Function1<Any?, Any?>,
                        composer,
                        72
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
