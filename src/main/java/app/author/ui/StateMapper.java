/*
 * Adapts a view-model to Kotlin's one-argument function type, and the mode fixed at construction
 * picks what a call returns. Mode 0 turns ads query parameters into a LiveData from the author
 * repository. Mode 1 passes query parameters to the view-model's term-info loader and returns
 * Unit. Any other mode turns an account id and post ids into a LiveData of post counts from the
 * session repository.
 */
package app.author.ui;

import ads.AdsSettingsQueryParams;

import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;


import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.lifecycle.ViewModelKt;

public final class StateMapper implements Function1 {

    public final int mode;
    public final TermPostsViewModel owner;

    public StateMapper(TermPostsViewModel termPostsViewModel, int mode) {
        this.mode = mode;
        this.owner = termPostsViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        TermPostsViewModel termPostsViewModel;
        int i = this.mode;
        TermPostsViewModel termPostsViewModel2 = this.owner;
        // Values other than 0 and 1 all fall through to the post-count lookup.
        switch (i) {
            case 0:
                LiveData liveData;
                AdsSettingsQueryParams params = (AdsSettingsQueryParams) obj;
                if (params != null) {
                    termPostsViewModel = termPostsViewModel2;
                    liveData = termPostsViewModel.authorRepository.loadAdsSettings(params.regionId, params.isTablet);
                } else {
                    // A null input yields a new MutableLiveData with no value, so callers still
                    // receive a LiveData rather than null.
                    liveData = new MutableLiveData();
                }
                return liveData;
            case 1:
                QueryParams it = (QueryParams) obj;

                termPostsViewModel2.loadTermInfo(it);
                return Unit.INSTANCE;
            default:
                LiveData liveData2;
                AccountIdAndPostIds o = (AccountIdAndPostIds) obj;
                if (o != null) {
                    liveData2 = termPostsViewModel2.sessionRepository.loadPostCounts(o.accountId, o.postIds);
                } else {
                    // As in mode 0, a null input gives an empty MutableLiveData instead of
                    // querying the repository.
                    liveData2 = new MutableLiveData();
                }
                return liveData2;
        }
    }
}
