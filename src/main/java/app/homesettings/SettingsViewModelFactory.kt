package app.homesettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import app.container.AppContainer
import app.social.ApiResponseCallback
import app.repository.AuthRepository
import app.repository.BookmarkRepository
import app.home2.CategoryViewModel

/**
 * The constructor used decides the product. With a tracking repository it creates only
 * HomeSettingsViewModel; with a category name it creates only CategoryViewModel.
 */
class SettingsViewModelFactory : ViewModelProvider.Factory {

    private lateinit var trackingRepository: d_2
    private var catName: String = ""

    constructor( trackingRepository: d_2){
        this.trackingRepository = trackingRepository
    }
    constructor( catName: String){
        this.catName = catName
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Only the first constructor sets trackingRepository, so this tells which one ran.
        if (::trackingRepository.isInitialized) {
            if (!modelClass.isAssignableFrom(HomeSettingsViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            return HomeSettingsViewModel(
              trackingRepository = trackingRepository
            ) as T
        }

        // These are fetched before the class check, so they are obtained even when creation then
        // throws.
        val serviceLocator = AppContainer.appHelper.getInstance()
        val newsRepository = serviceLocator.contentRepository
        val cacheRepository = serviceLocator.homeConfig
        val bookmarkRepository = BookmarkRepository.instance.get(serviceLocator.application)

        val externalUserRepository =
            AuthRepository.getInstance(serviceLocator.application)

        val externalUserCallback = ApiResponseCallback(
            newsRepository,
            bookmarkRepository
        )

        // Any class not assignable from CategoryViewModel throws IllegalArgumentException.
        if (!modelClass.isAssignableFrom(CategoryViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return CategoryViewModel(
            cacheRepository,
            newsRepository,
            externalUserRepository,
            externalUserCallback,
            catName
        ) as T
    }
}
