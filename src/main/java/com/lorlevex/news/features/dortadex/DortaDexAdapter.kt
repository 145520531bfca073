/*
 * Wraps a view-type number, optional ad id and custom ad targets, and lists of programs and shorts
 * into a row that a CategoryAdapter list can hold. The base ViewItem gets the type and item, and
 * null for its last two arguments.
 */
package com.lorlevex.news.features.dortadex

import app.author.ui.TermFeedItem
import ads.AdCustomTargets
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.features.category.CategoryAdapter
import com.lorlevex.news.server.json.author.TermPost

class DortaDexAdapter {
    /**
     * When no item is passed, a placeholder TermFeedItem built around TermPost(0) is used, so item
     * is never null.
     */
    data class DortaDexViewItem(
        val viewTypeValue: Int,
        override val item: TermFeedItem = TermFeedItem(
                TermPost(
                        0
                )
        ),
        override val adId: GetAdsSettingsResponse.AdId? = null,
        val adCustomTargets: AdCustomTargets? = null,
        val programs: List<Program> = listOf(),
        val shorts: List<Short> = listOf()
    ) : CategoryAdapter.ViewItem(viewTypeValue, item, null, null)
}
