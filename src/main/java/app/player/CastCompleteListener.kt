/*
 * Reacts to a completed cast task on a CustomPlayerView, with type choosing the action. Type 0
 * detaches the view's controllerHider from the cast session. Type 1 stores the task result as the
 * view's cast context and switches between the local controller and a cast overlay. Any other type
 * attaches controllerHider and routes overlay clicks through ClickRouter. Every exception is
 * caught here, so none reaches the task's caller.
 */
package app.player

import android.view.View
import com.alsavio.custom.CustomPlayerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lorlevex.news.R
import app.consent.ui.ClickRouter
import app.cast.CastContextHolder

class CastCompleteListener(
    private val view: CustomPlayerView,
    private val type: Int
) : OnCompleteListener<Any> {

    override fun onComplete(task: Task<Any>) {
        when (type) {
            0 -> {
                CustomPlayerView.DEFAULT_VALUE
                try {
                    view.castContext?.session?.removeListener(view.controllerHider)
                } catch (_: Exception) {}
            }
            1 -> {
                CustomPlayerView.DEFAULT_VALUE
                try {
                    // A failed task or a result of another type throws here, and the view then
                    // falls back to its own controller with the overlay hidden.
                    view.castContext = task.result as CastContextHolder?
                } catch (_: Exception) {
                    view.useController = true
                    view.castOverlay?.visibility = View.GONE
                    return
                }

                val castOverlay = view.castOverlay

                try {
                    val connected = view.castContext?.session?.info?.isConnected == true

                    if (connected) {
                        view.useController = false

                        // When the device value is null, the overlay names the localized
                        // other_device string instead.
                        val name = view.castContext?.session?.info?.castDevice?.d
                            ?: view.resources.getString(R.string.other_device)

                        castOverlay?.text = view.resources.getString(R.string.play_on, name)

                        castOverlay?.visibility = View.VISIBLE
                    } else {
                        view.useController = true
                        castOverlay?.visibility = View.GONE
                    }

                } catch (e: Exception) {
                    view.useController = true
                    view.castOverlay?.visibility = View.GONE
                }

            }
            else -> {
                CustomPlayerView.DEFAULT_VALUE
                try {
                    view.castContext?.session?.addListener(view.controllerHider)
                    view.castOverlay?.setOnClickListener(ClickRouter(view, 21))

                } catch (_: Exception) {}
            }
        }
    }
}
