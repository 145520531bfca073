package app.home

import app.article.ItemType
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.RawPostDetailsJsonData

internal class ResultCallbackLambda(
    private val result: Result<*>,
    private val callback: DelayedFinishRunnable
) {
    /**
     * Maps a post-details result to an item type: EpochCast gives third, DortaDex gives fourth, and
     * anything else, including failure, gives first.
     */
    fun invoke() {
        val article = when {
            // Success data must be RawPostDetailsJsonData. EpochCast is tested first, so it wins
            // if both checks match.
            result is Result.Success && (result.data as RawPostDetailsJsonData).isEpochCast() -> {
                ItemType.third
            }

            result is Result.Success && (result.data as RawPostDetailsJsonData).isDortaDexPost() -> {
                ItemType.fourth
            }

            else -> ItemType.first
        }
        callback.invoke(article)
    }
}
