/*
 * Holds the magazine category list, a loading flag, a category state string and the selected
 * filter as LiveData. On construction it either fetches categories live or reads the cached JSON
 * config from preferences. filterLiveData remaps through switchMap each time the selected filter
 * changes. setFilter is the write path and emits only on a real change of index.
 */
package magazine;

import app.background.AppPreferences;
import app.bridge3.AppHelper;
import app.container.AppContainer;
import app.coroutines.LambdaDispatcher;
import app.repository.NewsRepository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lorlevex.news.server.json.RawTerm;

import java.util.Calendar;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class MagazineCategoriesViewModel extends androidx.lifecycle.AndroidViewModel {
    public final MutableLiveData<List<RawTerm>> categoriesLiveData;
    public final MutableLiveData<Boolean> loadingState;
    public final MutableLiveData<String> categoryState;
    public final MutableLiveData selectedFilter;

    public final LiveData filterLiveData;
    public final com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2 tracker;
    public final AppPreferences preferences;
    public final NewsRepository settings;

    public MagazineCategoriesViewModel(@NonNull final Application application) {
        super(application);

        categoriesLiveData = new MutableLiveData<>();
        // Starts with a default filter, so setFilter normally finds a value to compare against.
        selectedFilter = new MutableLiveData(new MagazineFilter());
        categoryState = new MutableLiveData<>(null);
        loadingState = new MutableLiveData<>(Boolean.FALSE);

        AppHelper appHelper = AppContainer.Companion.getAppHelper();
        settings = appHelper.getInstance().getContentRepository();
        tracker = appHelper.getInstance().getConsentState();
        preferences = appHelper.getInstance().getSharedPrefs();
        long now = Calendar.getInstance().getTimeInMillis();
        // Categories are refetched at most once a day; otherwise the cached config is used.
        if (now - preferences.prefs.getLong("last_magazine_category_fetch_date", 0L) > (long) 86400000) {
            // The fetch time is stored before the request starts. Because of the strict > against
            // 86400000 ms (24 h), a fetch at 09:00 means another construction at 08:59 the next
            // day uses the cache.
            preferences.prefs.edit().putLong("last_magazine_category_fetch_date", now).apply();
            settings.loadLiveCategories(categoriesLiveData, loadingState, categoryState);
        } else {
            String cached = preferences.prefs.getString("magazine_category_config", "");
            List cachedTerms = (List) new com.google.gson.Gson().fromJson(cached, TypeToken.getParameterized(List.class, RawTerm.class).getType());
            // A null or empty parsed list falls back to a live fetch, so a missing cache does not
            // leave the categories blank until the day has passed.
            if (cachedTerms != null && cachedTerms.size() > 0) categoriesLiveData.setValue(cachedTerms);
            else {
                // This fallback fetch also restamps the fetch time.
                preferences.prefs.edit().putLong("last_magazine_category_fetch_date", now).apply();
                settings.loadLiveCategories(categoriesLiveData, loadingState, categoryState);
            }
        }

        // switchMap runs the mapping on each new filter value and forwards only the LiveData
        // returned last.
        filterLiveData = Transformations.switchMap(selectedFilter, (kotlin.jvm.functions.Function1) new LambdaDispatcher(this, 16));
    }


    /**
     * Changes the current filter in place and emits it only when either index differs. orderIndex
     * and filterText are left as they are. For example, if the current filter is (0, 2),
     * setFilter(0, 2) does nothing and setFilter(1, 2) emits. If no filter is set yet, a new
     * default filter is used.
     */
    public final void setFilter(int filterIndex, int categoryIndex) {
        MutableLiveData filterData = selectedFilter;
        MagazineFilter current = (MagazineFilter) filterData.getValue();
        if (current == null) {
            current = new MagazineFilter();
        }
        MagazineFilter filter = current;
        if (filterIndex != filter.filterIndex || categoryIndex != filter.categoryIndex) {
            filter.filterIndex = filterIndex;
            filter.categoryIndex = categoryIndex;
            filterData.setValue(filter);
        }

    }

}
