// Kinds 0, 1, 3-10 and the default kind of SignInCoroutine: kind 1 is a second copy of the
// consent SDK's code (the OT CMP data failure) that the library on the class path holds; kinds 3, 4
// and 9 are the RudderStack SDK's lifecycle-plugin teardown and dispatcher flush (its client is not
// served, and its plugins stay outside the build for good, README: kind 9's one creator is
// app/analytics3/StorageShutdownHandler.kt); kinds 0, 5-8, 10 and the default kind are code from
// another version that needs classes or members this app doesn't hold (a Google sign-in
// state holder, PeriodicTask, LazyTask, Assertions, TaskBlock, the account store, the player view
// models' bindPlayer). No app code creates these kinds. Kept outside the build for good (README).

package app.signup

import app.coroutines.LazyTask
import app.helpers.Assertions
import app.repository.AccountManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import app.tasks.TaskBlock
import app.timing.PeriodicTask
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import app.podcast.CastsViewModel
import java.util.Timer
import app.audio.AudioPlayerViewModel
import app.player2.PlayerViewModel
import app.repository.AccountRepository
import app.analytics.Analytics
import app.analytics2.ActivityTracker
import app.analytics2.LifecycleTracker

private suspend fun libraryCopies(kind: Int, argument: Any?): Any? =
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

        8 -> {
            val model = argument as CastsViewModel
            // Runs at once, then every 5000 ms at a fixed rate, on a non-daemon timer thread.
            model.timer = Timer(false).also { it.scheduleAtFixedRate(PeriodicTask(model, 6), 0L, 5000L) }
            Unit
        }
        10 -> {
            (argument as LazyTask).start()
            Unit
        }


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

        3 -> {
            val tracker = argument as ActivityTracker
             tracker.application.unregisterActivityLifecycleCallbacks(tracker)
            Unit
        }
        4 -> {
            val tracker = argument as LifecycleTracker
            tracker.lifecycle.removeObserver(tracker)
            Unit }

        9 -> {
            (argument as Analytics).dispatcher.dispatch()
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
