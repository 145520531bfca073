/*
 * Shows two menu item lists from the DAO as LiveData, read with the keys "news_menu" and
 * "video_menu", and passes region selection to the content repository. The DAO and the repository
 * are both taken from the AppContainer helper instance when the ViewModel is built.
 */
package app.menu

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData

import app.container.AppContainer

import kotlinx.coroutines.launch

/**
 * ニュース／動画メニュー項目と地域選択を扱う ViewModel。
 */
class MenuViewModel(application: Application) : AndroidViewModel(application) {

    private val menuDao = AppContainer.appHelper.getInstance().postDatabase.menuDao()
    val repository = AppContainer.appHelper.getInstance().contentRepository

    // menu_items テーブルが更新されるたびに再発行される Room の Flow を LiveData にする。
    val newsMenuItems = menuDao.getMenuItems("news_menu").asLiveData()
    val videoMenuItems = menuDao.getMenuItems("video_menu").asLiveData()

    /**
     * The coroutine runs on the repository's own scope and dispatcher, not on a ViewModel scope.
     * The Job is dropped, so the caller can't wait for or cancel the restore.
     */
    fun selectRegion(regionId: String) {
        repository.scope.launch(repository.ioDispatcher) {
            repository.restoreAndSelectRegion(regionId)
        }
    }
}
