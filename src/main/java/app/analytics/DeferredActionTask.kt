package app.analytics

import coroutines.CoroutineLauncher
import app.receivers.PlayerViewRunnable




import com.alsavio.custom.SimplePlayerView



import java.util.TimerTask






import app.home.TopNewsFragment

import app.home.feed.TopPostsCoroutine

import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.viewModelScope

/**
 * Each kind casts target to its own type. Kinds 7 and up (TopNewsFragment's refresh timer), and
 * negative kinds, take the else branch.
 */
class DeferredActionTask(val target: Any, val kind: Int) : TimerTask() {
    override fun run() {
        when (kind) {
            // TimerTask.run runs on the timer's own thread, so view work is posted to the view's
            // mainHandler.
            1 -> {
                val playerView = target as SimplePlayerView

                val r = PlayerViewRunnable(playerView, 7)

                playerView.mainHandler.post(r)
            }

            else -> {
                val t = target as TopNewsFragment

                val v = t.viewModel

                val scope = v.viewModelScope

                // The timer thread hands the reload of the current section to the main thread,
                // where the view model's LiveData is set.
                CoroutineLauncher.launch(
                    scope,
                    Dispatchers.Main,
                    null,
                    { TopPostsCoroutine(1, v).run(v.sectionType) },
                    2
                )
            }
        }
    }
}
