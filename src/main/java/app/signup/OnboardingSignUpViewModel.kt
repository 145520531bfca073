package app.signup

import app.coroutines.BoundFunctionGroup
import app.coroutines.FunctionGroup
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.container.AppGraph
import app.analytics.ContentData
import app.analytics.EmptyWallData
import app.analytics.WallData
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import app.repository.AccountManager
import app.repository.AccountRepository
import androidx.lifecycle.switchMap
import androidx.lifecycle.map

class OnboardingSignUpViewModel(application: Application) : AndroidViewModel(application) {
    val repository: AccountRepository = AccountRepository.getInstance()
    val accountManager: AccountManager = AppGraph.instance.dependencies().accountManager
    val liveData: MutableLiveData<Any> = MutableLiveData()
    val switchedData = liveData.map(BoundFunctionGroup(this, 11)).switchMap(FunctionGroup(10))

    val analyticsSession: d_2 = AppGraph.instance.dependencies().analytics
    val isDisabled: Boolean = AppGraph.instance.dependencies().settings.isAnalyticsDisabled()
    var wallData: WallData = EmptyWallData
    /**
     * It stays -1 until set, and the path then reads "onboarding/-1/register".
     */
    var index: Int = -1

    fun trackSignUpPage(screenName: String) {
        // isDisabled is read once at construction, so a later change to the setting does not
        // affect this instance.
        if (isDisabled) return

        val itemTitle = buildRegisterPath()
        val url = analyticsSession.j(itemTitle)

        analyticsSession.n(
            contentType = "OnboardingSignUpPage",
            screenName = screenName,
            contentData = ContentData(
                articleId = 0L,
                url = url,
                itemTitle = itemTitle,
                type = "app_onboarding"
            )
        )
    }

     /**
      * For example, index 2 gives "onboarding/2/register".
      */
     fun buildRegisterPath(): String {
        return "onboarding/$index/register"
    }
}
