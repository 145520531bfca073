/*
 * Collects a flow of Result values for the article detail fragment. Each Success is unwrapped as a
 * GetAdsSettingsResponse, stored on the fragment and then applied, while any other result is
 * ignored. emit always returns Unit without suspending.
 */
package app.article;

import jm.ArticleDetailFragment;

import com.lorlevex.news.features.ads.GetAdsSettingsResponse;
import com.lorlevex.news.server.Result;

import kotlin.Unit;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.Continuation;

public final class RegionResultCollector implements FlowCollector<Object> {
    public final ArticleDetailFragment viewModel;

    public RegionResultCollector(ArticleDetailFragment articleDetailFragment) {
        this.viewModel = articleDetailFragment;
    }

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        Result result = (Result) obj;
        // Non-success results change nothing, so the fragment keeps whatever ads settings it had.
        if (result instanceof Result.Success) {
            GetAdsSettingsResponse getAdsSettingsResponse = (GetAdsSettingsResponse) ((Result.Success) result).getData();
            ArticleDetailFragment articleDetailFragment = this.viewModel;
            // The settings are stored before updateAdsSettings runs, so the update sees the new
            // response.
            articleDetailFragment.setAdsSettings(getAdsSettingsResponse);
            articleDetailFragment.updateAdsSettings();
        }
        return Unit.INSTANCE;
    }
}
