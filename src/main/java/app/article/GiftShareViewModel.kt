/*
 * Holds the share popup state for one article and chooses between gifting and plain sharing based
 * on how many gifts the repository reports left. The state is seeded from the gift count at
 * construction. setMode and recordGiftArticle re-read that count before updating the state. share
 * turns the current mode into an intent and hands it to the UI once, through a buffered channel
 * exposed as eventFlow. reload marks the copied flag and restarts a single background job.
 */
package app.article

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.TaskRunnable
import app.coroutines.SuspendTaskLambda
import app.player.GiftShareRepository
import app.util2.AppUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class GiftShareViewModel(
    internal val args: SharePopupArgs,
    private val giftShareRepository: GiftShareRepository
) : ViewModel() {

    /**
     * The count is read once here. For example, 3 starts in GIFT with remaining 3, while 0 or less
     * starts in GIFT_LIMIT with gifting disabled.
     */
    private val _state = giftShareRepository.giftCount().let { count ->
        MutableStateFlow(
            SharePopupUiState(
                mode = if (count > 0) ShareTarget.GIFT else ShareTarget.GIFT_LIMIT,
                title = args.title,
                imageUrl = args.imageUrl,
                remaining = count,
                canGiftThisArticle = count > 0,
                copiedActive = false,
                null
            )
        )
    }

    val state: MutableStateFlow<SharePopupUiState> = _state

    /**
     * A buffered channel lets share queue events while nothing collects, and receiveAsFlow hands
     * each event to only one collector.
     */
    private val _events = Channel<StartExternalActivity>(Channel.BUFFERED)

    val eventFlow: Flow<StartExternalActivity> = _events.receiveAsFlow()

    private var loadJob: Job? = null

    fun recordGiftArticle(shared: Boolean) {
        if (shared) {
            val idStr = args.postId.toString()
            val prefs = giftShareRepository.prefs
            // The stored set is copied before adding, because a set returned by SharedPreferences
            // must not be modified in place; the write then runs on the prefs executor.
            val current = HashSet(prefs.prefs.getStringSet("gift_share_articles", HashSet<String>()))
            // An id that is already recorded is not written again, so sharing the same article
            // twice stores it once.
            if (!current.contains(idStr)) {
                current.add(idStr)
                prefs.executor.execute(TaskRunnable(0, prefs, current))
            }
            // The count is re-read after recording, so remaining and canGiftThisArticle follow the
            // repository's current value.
            _state.update { old ->
                val cnt = giftShareRepository.giftCount()
                old.copy(remaining = cnt, canGiftThisArticle = cnt > 0)
            }
        }
    }

    fun setMode(mode: ShareTarget) {
        val grc = giftShareRepository.giftCount()
        val canGift = grc > 0
        // Requests are downgraded when no gifts remain: GIFT becomes GIFT_LIMIT and SHARE becomes
        // SHARE_GIFT_LIMIT. The two limit modes are kept even when gifts are available.
        val newMode = when (mode) {
            ShareTarget.GIFT -> if (canGift) ShareTarget.GIFT else ShareTarget.GIFT_LIMIT
            ShareTarget.SHARE -> if (canGift) ShareTarget.SHARE else ShareTarget.SHARE_GIFT_LIMIT
            ShareTarget.GIFT_LIMIT -> ShareTarget.GIFT_LIMIT
            ShareTarget.SHARE_GIFT_LIMIT -> ShareTarget.SHARE_GIFT_LIMIT
        }
        _state.update { old ->
            old.copy(
                mode = newMode,
                remaining = grc,
                canGiftThisArticle = canGift
            )
        }
    }

    fun reload() {
        _state.update { old ->
            old.copy(copiedActive = true)
        }
        // Cancelling the previous job first keeps at most one load running.
        loadJob?.cancel(null)
        loadJob = viewModelScope.launch(block = SuspendTaskLambda(13, this))
    }

    fun share(app: ShareApp, shareUrl: String) {
        // Only GIFT builds the intent with shareUrl; every other mode shares just the title and
        // link. In both cases the intent is then bound to the chosen app's package.
        val intent = when (_state.value.mode) {
            ShareTarget.GIFT -> AppUtils.createShareIntent(args.title, args.link, shareUrl)
            ShareTarget.SHARE,
            ShareTarget.GIFT_LIMIT,
            ShareTarget.SHARE_GIFT_LIMIT -> AppUtils.createShareIntentPlain(args.title, args.link)
        }.setPackage(app.packageName)

        val isGift = _state.value.mode == ShareTarget.GIFT
        // A gift with remaining 0 or less switches to GIFT_LIMIT and sends no event. remaining
        // comes from the current state, not from a fresh count.
        if (isGift && _state.value.remaining <= 0) {
            _state.update { old ->
                old.copy(
                    mode = ShareTarget.GIFT_LIMIT,
                    canGiftThisArticle = false
                )
            }
            return
        }
        // trySend does not suspend; if the buffer is full, the event is not delivered.
        _events.trySend(StartExternalActivity(intent, app.notInstalledStringResId, isGift))
    }
}
