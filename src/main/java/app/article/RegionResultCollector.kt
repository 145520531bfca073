package app.article

import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.server.Result
import jm.ArticleDetailFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Takes the ads settings of the reader's region into the article page: a loaded answer replaces
 * the fragment's adsSettings and its ads are worked out again; an error keeps the last settings.
 */
class RegionResultCollector(private val fragment: ArticleDetailFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is Result.Success<*>) {
            fragment.adsSettings = value.data as GetAdsSettingsResponse?
            fragment.updateAdsSettings()
        }
    }
}
