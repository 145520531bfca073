/*
 * Builds one NotificationEntity from the constructor values when invoked, wraps metadataValue as
 * the headline of a new Metadata2 stored as authorInfo, and then inserts the entity.
 */
package app.repository

import app.model.Metadata2
import com.lorlevex.news.db.entities.NotificationEntity
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block that stores a notification through the notification DAO of [dao].
 */
class `NotificationSuspendLambda`(
  public val id: Long,
  public val text: String?,
  public val metadataValue: String?,
  public val timestamp: Long,
  public val dao: NewsRepository,
) : suspend (CoroutineScope) -> Unit {
  public override suspend operator fun invoke(scope: CoroutineScope) {
    val entity = NotificationEntity()
    entity.entityId = id
    entity.title = text
    val metadata = Metadata2()
    metadata.headline = metadataValue
    entity.authorInfo = metadata
    entity.timestamp = timestamp
    // The insert suspends inside the caller's coroutine.
    dao.notificationDao.insert(entity)
  }
}
