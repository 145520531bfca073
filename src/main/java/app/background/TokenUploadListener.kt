/*
 * Handles completion of a Play services task, with behavior chosen by action. For action 0, the
 * value from task.k() is taken as the FCM token. When that token is non-empty, it goes to the
 * repository executor as TaskRunnable kind 27. Any other action only sets
 * fcm_token_adjust_uploaded in shared preferences when that value is non-null.
 */
package app.background

import android.text.TextUtils

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lorlevex.news.MainApplication

import app.repository.NewsRepository

class TokenUploadListener(
    private val application: MainApplication,
    private val action: Int,
) : OnCompleteListener<Any?> {

    override fun onComplete(task: Task<Any?>) {
        when (action) {
            0 -> {
                if (!task.o()) {
                    return
                }

                // A non-String value throws here, while null ends the call.
                val fcmToken = task.k() as String? ?: return
                val postRepository: NewsRepository = application.postRepository
                if (!TextUtils.isEmpty(fcmToken)) {
                    postRepository.executor.execute(
                        TaskRunnable(
                            27,
                            postRepository,
                            fcmToken
                        )
                    )
                }
            }

            else -> {
                if (!task.o()) {
                    return
                }

                val adjustAdidToken = task.k()
                if (adjustAdidToken == null) {
                    return
                }

                application.sharedPrefs.prefs.edit()
                    .putBoolean("fcm_token_adjust_uploaded", true).commit()
            }
        }
    }
}
