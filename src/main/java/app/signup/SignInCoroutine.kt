package app.signup

import app.analytics.Analytics
import app.analytics2.ActivityTracker
import app.analytics2.LifecycleTracker
import app.audio.AudioPlayerViewModel
import app.coroutines.LazyTask
import app.flow.StateCell
import app.helpers.Assertions
import app.player2.PlayerViewModel
import app.podcast.CastsViewModel
import app.queue.QueueState
import app.repository.AccountManager
import app.repository.AccountRepository
import com.google.android.gms.auth.api.signin.GoogleSignIn
import app.tasks.TaskBlock
import app.timing.PeriodicTask
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Timer

/**
 * kind selects the task. argument is cast to the type that task expects, and a wrong type throws
 * ClassCastException.
 */
class SignInCoroutine(val kind: Int , val argument: Any?) {

suspend fun execute(): Any? =
    when (kind) {
        0 -> {

            val user = argument as EvaluatedUser

            // Loading state is published before the sign-in intent is built.
            user.uiState.updateState(null, LoadingState)
            val signInIntent = user.signInIntent
            val auth = user.googleAuth
            // The default sign-in options, asking for a one-time server auth code for the
            // provider's server client id. A missing server client id fails here.
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(auth.serverClientId)
                .build()
            val intent = GoogleSignIn.getClient(auth.context, options).signInIntent
            signInIntent.updateState(null, intent)
            Unit
        }

        1 -> {
            val callback = argument as OTCallback
            callback.onFailure(
                OTResponse("OTError", 3 , "Failed to fetch OT CMP data", ""))
            Unit
        }


            2 -> {
                val queue = argument as QueueState

                val items = queue.itemsState as StateCell<Any?>
                // Retries the compare-and-set until the list cell is swapped to empty. A non-List
                // value throws.
                do {
                    val current = items.value
                    current as List<*>
                } while (!items.compareAndSet(current, emptyList<Any?>()))

                (queue.buffer as ArrayList<*>).clear()

                    // The list, buffer, position and counter are reset one after another, not as
                    // one atomic step.
                    queue.position = 0

                val counter = queue.countState as StateCell<Any?>
                // Same retry loop, resetting the counter to 0. The value must be a Number.
                do {
                    val current = counter.value
                    (current as Number).toInt()
                } while (!counter.compareAndSet(current, 0))
                Unit
            }


        3 -> {
            val tracker = argument as ActivityTracker
             tracker.application.unregisterActivityLifecycleCallbacks(tracker)
            Unit
        }
        4 -> {
            val tracker = argument as LifecycleTracker
            tracker.lifecycle.removeObserver(tracker)
            Unit }

        // Returns the store's load result rather than Unit.
        5 -> AccountRepository.getInstance().store.load()

        6 ->  {
            val model = argument as AudioPlayerViewModel
               // Binds only when a player is present.
               model.player?.let(model::bindPlayer)
            Unit }

        7 ->

            {
                val model = argument as PlayerViewModel
               model.player?.let(model::bindPlayer)
                Unit }

        8 -> {
            val model = argument as CastsViewModel
            // Runs at once, then every 5000 ms at a fixed rate, on a non-daemon timer thread.
            model.timer = Timer(false).also { it.scheduleAtFixedRate(PeriodicTask(model, 6), 0L, 5000L) }
            Unit
        }
        9 -> {
            (argument as Analytics).dispatcher.dispatch()
            Unit
        }

        10 -> {
            (argument as LazyTask).start()
            Unit
        }


    else -> {
        val manager = argument as AccountManager
        val dao = manager.accountDao
        val label = manager.current().label
        val count = manager.current().count
        // Launches the block with the current account's count and label.
        Assertions.launch(dao.scope, false, true, TaskBlock(count, label, 1))
        Unit
    }

        }

}
