/*
 * Wraps a Long result callback so that a success first sets the article's "bottom" ad layout, then
 * forwards every result unchanged.
 */
package app.article

import jm.ArticleDetailFragment

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback

class BottomLinkCallback(
    private val presenter: ArticleDetailFragment,
    private val adsToggle: Boolean,
    private val callback: ResultCallback<in Long>
) : ResultCallback<Long> {
    override fun onResult(result: Result<Long>) {
        if (result is Result.Success) {
            // A null articleViewModel skips only the layout step; the result is still forwarded
            // below.
            presenter.articleViewModel?.setAdLayout(result.data, "bottom", adsToggle)
        }
        callback.onResult(result)
    }
}
