/*
 * Exposes the content repository and the profile manager taken from the shared AppContainer, and
 * derives a result LiveData from a trigger LiveData.
 */
package app.ui;

import app.container.AppContainer;
import app.coroutines.LambdaDispatcher;
import app.repository.AccountManager;
import app.repository.NewsRepository;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import kotlin.jvm.functions.Function1;

public class SettingsViewModel extends AndroidViewModel {

    public final NewsRepository repository;
    public final AccountManager preferences;
    public final MutableLiveData trigger = new MutableLiveData();
    public final LiveData result;
    public MediatorLiveData pendingSource;

    public SettingsViewModel(Application application) {
        super(application);
        // Both dependencies come from the application-wide container, so this view model shares
        // those instances with the rest of the app.
        AppContainer container = AppContainer.Companion.getAppHelper().getInstance();
        this.repository = container.getContentRepository();
        this.preferences = container.getProfileManager();
        // switchMap calls the LambdaDispatcher function for every new trigger value and makes
        // result follow only the latest returned LiveData; result emits nothing until something
        // observes it.
        result = Transformations.switchMap(trigger, (Function1) new LambdaDispatcher(this, 2));
    }
}
