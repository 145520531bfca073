/*
 * Reads the stored notification terms through the repository's notification database and joins
 * them with commas. If Braze has a current user, it logs that user's id and passes the joined
 * string to setMutedNotificationTerms; with no current user nothing is sent.
 */
package app.background

import app.bridge3.DatabaseQueryFunction
import util.Logger2
import app.container.AppContainer
import app.util.setMutedNotificationTerms
import com.braze.Braze
import com.lorlevex.news.MainApplication

suspend fun AnonymousBrazeSync(application: MainApplication) {
    val repository = AppContainer.appHelper.getInstance().contentRepository
    val notificationTerms = Logger2.performQuery(repository.notificationDao.database, true, false, DatabaseQueryFunction(10)) as List<*>
    // Each element is turned into text with toString, and an empty list gives an empty string.
    val termsStr = notificationTerms.joinToString(",")
    Braze.getInstance(application).currentUser?.let { user ->
        Logger2.log("MainApplication", "Braze user (anonymous): brazeUserId=${user.userId}")
        setMutedNotificationTerms(termsStr, user)
    }
}
