package app.background

import app.bridge3.DatabaseQueryFunction
import util.Logger2
import app.repository.AccountRepository
import app.ui.ViewFinder
import com.braze.Braze
import com.lorlevex.news.MainApplication

suspend fun AnonymousBrazeSync(application: MainApplication) {
    val repository = AccountRepository.getInstance()
    val notificationTerms = Logger2.performQuery(repository.dao.database, true, false, DatabaseQueryFunction(10))
    val termsStr = notificationTerms.joinToString(",")
    // With no current Braze user nothing is bound; unlike BrazeUserSync, no push opt-in or paywall
    // event is sent.
    Braze.getInstance(application).currentUser?.let { user ->
        Logger2.log("MainApplication", "Braze user (anonymous): brazeUserId=${user.userId}")
        ViewFinder.bindUser(termsStr, user)
    }
}
