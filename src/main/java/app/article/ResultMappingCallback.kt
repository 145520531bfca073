/*
 * Adapts a Long callback to a map result. Any success, whatever its map holds, reports the
 * payload's id, and every other result reports a plain error.
 */
package app.article

import app.model.NotificationTermEntity

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback

class ResultMappingCallback(private val delegate: ResultCallback<Long>, private val payload: NotificationTermEntity) : ResultCallback<Map<Long, Boolean>> {
    override fun onResult(result: Result<Map<Long, Boolean>>) {
        if (result is Result.Success) {
            delegate.onResult(Result.Success(payload.id))
        } else {
            delegate.onResult(Result.Error())
        }
    }
}
