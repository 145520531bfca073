/*
 * Acts as a one-argument function whose integer kind picks one of several unrelated callbacks, and
 * each callback casts the captured state and the argument to the types it needs. Some kinds return
 * LiveData, built either from an enqueued web request or from a Room invalidation-tracker query.
 * Other kinds act on views, user attributes, a lock or a list adapter, and return Unit.
 */
package app.coroutines

import coroutines.CoroutineLauncher
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.signup.ChangePasswordFragment
import com.mparticle.MParticle
import com.mparticle.identity.MParticleUser
import com.lorlevex.news.R
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.GenericResponse
import magazine.MagazineViewModel
import app.bridge3.ReadStateQuery
import magazine.EditionRequest
import magazine.MagazineCategoriesViewModel
import androidx.fragment.app.Fragment
import java.util.LinkedHashMap
import app.social.ApiResponseCallback
import magazine.MagazineFilter
import db.queries.ConnectionAction
import app.home.HomeCallback2
import app.articles.ArticleQueryFunction
import app.bridge3.CategoryEditionQuery
import app.ui.SettingsViewModel
import notifications.NotificationTermsAdapter
import com.lorlevex.news.server.json.NotificationTerm

/**
 * Single-argument function whose behaviour is selected by [kind]; [state] is the captured receiver.
 */
class LambdaDispatcher(
    val state: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * Fixes kind 12, so every later invoke unlocks the owner with unlock(null) and ignores its
     * argument.
     */
    constructor(owner: app.sync.SemaphoreState, parent: app.sync.SemaphoreCancellable) : this(owner, 12)

    /**
     * Each kind casts state and arg to its own types, so a mismatched pair throws
     * ClassCastException. The kinds that copy library code are in LambdaDispatcherLibraryCopies.kt
     * (outside the build); any other kind gives null.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // Ignores arg and returns a new MutableLiveData at once; the request is enqueued with
            // a LiveStreamCallback that holds the same instance, so callers must observe it
            // instead of reading a value right away.
            2 -> {
                val viewModel = this.state as SettingsViewModel
                val newsRepository = viewModel.repository
                val liveData = androidx.lifecycle.MutableLiveData<Any?>()
                newsRepository.eetWebService.getLiveStreamJson(3, "android").enqueue(app.ui.LiveStreamCallback(liveData))
                liveData
            }
            8 -> {
                val fragment = this.state as ChangePasswordFragment
                val result = arg as Result<*>
                // Hidden before branching, so the bar clears on success, server failure and error;
                // a Result that is neither Success nor Error does nothing except hide the bar.
                fragment.loadingProgressBar.setVisibility(View.GONE)
                if (result is Result.Success<*>) {
                    // Only an exact "ok" status counts as success and clears both password fields;
                    // any other status shows the generic failure text.
                    if ("ok" == (result.data as GenericResponse).status) {
                        fragment.showMessage(fragment.getString(R.string.change_password_successfully))
                        fragment.newPasswordEditText.setText("")
                        fragment.confirmPasswordEditText.setText("")
                    } else {
                        fragment.showMessage(fragment.getString(R.string.change_password_failed))
                    }
                } else if (result is Result.Error) {
                    val message = result.exception?.message
                    // A null or empty exception message falls back to the generic failure string,
                    // so the message shown is never blank.
                    if (message != null && message.length != 0) {
                        fragment.showMessage(message)
                    } else {
                        fragment.showMessage(fragment.getString(R.string.change_password_failed))
                    }
                }
                Unit
            }
            12 -> {
                val owner = this.state as app.sync.SemaphoreState
                owner.unlock(null)
                Unit
            }
            14 -> {
                val fragment = this.state as Fragment
                val error = arg as String?
                if (error == null) {
                    // Returns from invoke itself, so a null error shows no toast.
                    return Unit
                }
                // Only an exact match with the localized no-internet text maps to network_error;
                // any other message, such as a timeout text, maps to cannot_connect_server.
                val messageId = if (error == fragment.getString(R.string.no_internet_error)) {
                    R.string.network_error
                } else {
                    R.string.cannot_connect_server
                }
                Toast.makeText(fragment.getActivity(), fragment.getString(messageId), Toast.LENGTH_LONG).show()
                Unit
            }
            15 -> {
                val viewModel = this.state as MagazineViewModel
                val key = arg as EditionRequest?
                var liveData: Any? = null
                // A null key gives null instead of LiveData; otherwise Room re-runs ReadStateQuery
                // each time the bookmarks table changes.
                if (key != null) {
                    val bookmarkDao = viewModel.repository.bookmarkDao
                    val groupId = key.accountId
                    val itemId = key.editionId
                    liveData = bookmarkDao.db.invalidationTracker.createLiveData(arrayOf("bookmarks"), false, ReadStateQuery(groupId, itemId, 5))
                }
                liveData
            }
            16 -> {
                val viewModel = this.state as MagazineCategoriesViewModel
                val request = arg as MagazineFilter
                val newsRepository = viewModel.settings
                val editionId = request.filterIndex
                val period = request.filterText
                val magazineDao = newsRepository.postDatabase.magazineDao()
                (newsRepository.eetWebService.getEditionList(3, "android", editionId, period, 1) as retrofit2.Call<Any>).enqueue(ApiResponseCallback(newsRepository, 2))
                // Four cases follow. A nonzero edition with a period uses CategoryEditionQuery, a
                // nonzero edition alone uses ArticleQueryFunction, a period alone uses
                // ConnectionAction, and editionId 0 with an empty period uses HomeCallback2. Each
                // observes magazines and posts inside a transaction, and this if expression is the
                // branch's return value.
                if (editionId != 0) {
                    if (period.length > 0) {
                        magazineDao.database.invalidationTracker.createLiveData(arrayOf("magazines", "posts"), true, CategoryEditionQuery(editionId, period, magazineDao))
                    } else {
                        magazineDao.database.invalidationTracker.createLiveData(arrayOf("magazines", "posts"), true, ArticleQueryFunction(editionId, magazineDao, 2))
                    }
                } else if (period.length > 0) {
                    magazineDao.database.invalidationTracker.createLiveData(arrayOf("magazines", "posts"), true, ConnectionAction(18, period, magazineDao))
                } else {
                    magazineDao.database.invalidationTracker.createLiveData(arrayOf("magazines", "posts"), true, HomeCallback2(magazineDao, 5))
                }
            }
            17 -> {
                @Suppress("UNCHECKED_CAST")
                val attributes = this.state as LinkedHashMap<String, Any>
                val particle = arg as MParticle
                val currentUser: MParticleUser? = particle.Identity().currentUser
                // With no current user the attributes are skipped without any error.
                if (currentUser != null) {
                    currentUser.setUserAttributes(attributes)
                }
                Unit
            }
            22 -> {
                val toolbar = this.state as Toolbar
                val visible = arg as Boolean
                // The Boolean argument shows or hides the save menu item directly.
                toolbar.getMenu().findItem(R.id.save).setVisible(visible)
                Unit
            }
            23 -> {
                @Suppress("UNCHECKED_CAST")
                (this.state as NotificationTermsAdapter).submitList(arg as List<NotificationTerm>)
                Unit
            }
            else -> null
        }
    }
}
