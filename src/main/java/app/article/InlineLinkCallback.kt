/*
 * Wraps a Long result callback so that a success first sets the article's "inline" ad layout, then
 * forwards every result unchanged.
 */
package app.article

import jm.ArticleDetailFragment

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback

class InlineLinkCallback(
    private val presenter: ArticleDetailFragment,
    private val adsToggle: Boolean,
    private val callback: ResultCallback<Long>
) : ResultCallback<Long> {
    override fun onResult(result: Result<Long>) {
        if (result is Result.Success) {
            presenter.articleViewModel?.setAdLayout(result.data, "inline", adsToggle)
        }

        // Forwarding runs after the layout call and for failures too, so the wrapped callback
        // always hears the outcome.
        callback.onResult(result)
    }
}
