/*
 * View model for the magazine screen. It exposes loading, editions and search LiveData.
 * resultLiveData is a switchMap over searchLiveData, so each new search value replaces the source
 * that results come from. The content repository and consent state come from the app container,
 * and bookmarks come from the repository's shared accessor.
 */
package magazine;

import app.bridge3.AppHelper;
import app.container.AppContainer;
import app.coroutines.LambdaDispatcher;
import app.repository.BookmarkRepository;
import app.repository.NewsRepository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class MagazineViewModel extends androidx.lifecycle.AndroidViewModel {
    public final MutableLiveData loadingLiveData;
    public MutableLiveData editionsLiveData;
    public final MutableLiveData searchLiveData;
    public final LiveData resultLiveData;

    public final BookmarkRepository repository;
    public final NewsRepository settings;
    public final com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2 tracker;
    public MagazineViewModel(@NonNull final Application application) {
        super(application);

        this.loadingLiveData = new MutableLiveData();
        this.searchLiveData = new MutableLiveData();
        // Set up before the repositories below are assigned. searchLiveData starts without a
        // value, so the mapping cannot run until something is posted after construction.
        this.resultLiveData = Transformations.switchMap(this.searchLiveData, (kotlin.jvm.functions.Function1) new LambdaDispatcher(this, 15));
        AppHelper appHelper = AppContainer.Companion.getAppHelper();
        this.settings = appHelper.getInstance().getContentRepository();
        this.repository = BookmarkRepository.instance.get(application);
        this.tracker = appHelper.getInstance().getConsentState();
    }
}
