package app.article;

import jm.ArticleDetailFragment;

import com.lorlevex.news.features.ads.GetAdsSettingsResponse;
import com.lorlevex.news.server.Result;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Applies incoming ads settings results to the article fragment.
 */
public final class AdsSettingsCollector implements wo.j_2 {
    public final ArticleDetailFragment viewModel;

    public AdsSettingsCollector(ArticleDetailFragment articleDetailFragment) {
        this.viewModel = articleDetailFragment;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Result result = (Result) obj;
        // Only successful results are applied; any other result leaves the current settings
        // unchanged.
        if (result instanceof Result.Success) {
            GetAdsSettingsResponse getAdsSettingsResponse = (GetAdsSettingsResponse) ((Result.Success) result).getData();
            ArticleDetailFragment articleDetailFragment = this.viewModel;
            // Stored on the fragment before updateAdsSettings is called.
            articleDetailFragment.adsSettings = getAdsSettingsResponse;
            articleDetailFragment.updateAdsSettings();
        }
        return Unit.INSTANCE;
    }
}
