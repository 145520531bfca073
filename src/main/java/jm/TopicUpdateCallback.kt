package jm

import app.model.NotificationTermEntity
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback

/**
 * Hands the answer of a notification settings update on as the answer for the article's [topic]:
 * a success becomes a success carrying the topic's id; an error is passed on as it came.
 */
class TopicUpdateCallback(
    private val callback: ResultCallback<Long>,
    private val topic: NotificationTermEntity,
) : ResultCallback<Map<Long, Boolean>> {
    override fun onResult(result: Result<Map<Long, Boolean>>) {
        val answer: Result<Long> = when (result) {
            is Result.Success -> Result.Success(topic.id)
            is Result.Error -> Result.Error(result.exception)
            Result.Loading -> Result.Loading
        }
        callback.onResult(answer)
    }
}
