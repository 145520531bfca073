package app.player2

import android.app.Application
import androidx.lifecycle.LiveData
import app.author.ui.TermPostsViewModel
import app.author.ui.UiState

/**
 * The video tab's badge source (HomeActivity.dortaDexViewModel): the posts of the video menu's
 * first category, which HomeCallback kind 2 asks for, and the publish date of the newest one seen.
 */
class DortaDexViewModel(application: Application) : TermPostsViewModel(application) {

    val latestLiveData: LiveData<UiState> get() = combinedStateLiveData

    /** Stored by HomeCallback kind 13 while the video tab shows; 0 before any was seen. */
    val latestDate: Long get() = authorRepository.preferences.prefs.getLong("latest_dortadex_date", 0L)
}
