@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.background

import android.text.TextUtils

import java.util.TimeZone

import app.util2.AppUtils
import app.bridge3.DatabaseQueryFunction
import app.repository.NewsRepository
import util.Logger2

/**
 * Runs one queued task; [kind] selects which task.
 */
class TaskRunnable(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : Runnable {

    /**
     * Casts first and second to the types that kind expects, so a wrong pairing throws
     * ClassCastException. The kinds that copy library code are in TaskRunnableLibraryCopies.kt
     * (outside the build); any other kind does nothing.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val preferences = first as AppPreferences
                val articles = second as Set<String>
                // commit() writes synchronously and returns a success flag; the flag is ignored
                // here.
                preferences.prefsEditor.putStringSet("gift_share_articles", articles).commit()
            }

            27 -> {
                val repository = first as NewsRepository
                val CurrentValue = second as String
                val preferences = repository.preferences
                val deviceInfo = repository.accountManager
                // Short-circuit order: the token is stored only when it has at least 10
                // characters, and the upload happens only if that commit succeeds.
                if (!TextUtils.isEmpty(CurrentValue) && CurrentValue.length >= 10 && preferences.prefs.edit().putString("fcm_token", CurrentValue).commit()) {
                    val devID = deviceInfo.generateDeviceId()
                    val selected = Logger2.runQuery(repository.postDatabase, true, false, DatabaseQueryFunction(11)) as List<Number>
                    // Zero ids give "()". Otherwise the first id leads and the rest follow from
                    // the last down to index 1, so [5, 7, 9] gives "(5,9,7)".
                    val selTerms = if (selected.isEmpty()) {
                        "()"
                    } else {
                        val sb = StringBuilder("(")
                        sb.append(selected[0].toLong())
                        var x = selected.size - 1
                        for (x in x downTo 1) {
                            sb.append(",")
                            sb.append(selected[x].toLong())
                        }
                        sb.append(")")
                        sb.toString()
                    }
                    Logger2.logLine("n2", "uploadFCMToken(): terms: " + selTerms + ", deviceId:" + devID)
                    // The upload result is handled by TokenUploadCallback with the repository.
                    repository.aiTestWebService.updateNotificationSetting("www.newsapp.example", "eet", repository.context.packageName, TimeZone.getDefault().id, devID, deviceInfo.getUserId(), CurrentValue, "fcm", selTerms).enqueue(TokenUploadCallback(repository))
                }
            }
        }
    }
}
