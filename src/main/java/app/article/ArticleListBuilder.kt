/*
 * Builds a NotificationOptionInfo from NotificationTermEntity items and an optional list of term
 * ids; only the else branch exists, so kind has no effect. The map records each id's isUnMute
 * flag, and a duplicate id keeps the last item's flag. Given terms, it picks the first listed
 * item, which must also be muted when notifications are enabled.
 */
package app.article

import androidx.core.app.NotificationManagerCompat
import app.container.AppContainer
import app.model.NotificationTermEntity

/**
 * Kind 0 builds notification options from NotificationTermEntity items (the PlaySubsRepository kind
 * is in ArticleListBuilderOtherVersions.kt).
 */
internal class ArticleListBuilder(val kind: Int, private val owner: Any, private var items: List<*>, private var terms: List<*>?) {
  fun build(): Any? {
    when(kind) {
      else -> {
        val notiStateMap = items.associate {
          val entity = it as NotificationTermEntity
          entity.id to entity.isUnMute
        }
        var mutableNotiStateMap = notiStateMap.toMutableMap()
        // Null terms give no selected term, only the map.
        if(terms == null) return NotificationOptionInfo(null, mutableNotiStateMap)
        else {
          var term: NotificationTermEntity? = null
          val enabled = NotificationManagerCompat.from(AppContainer.appHelper.getInstance().application).areNotificationsEnabled()
          if(enabled) {
            for(item in items) {
              val entity = item as NotificationTermEntity
              // With items 1 (unmuted) and 2 (muted) and terms [1, 2], enabled notifications
              // select 2 and disabled ones select 1.
              if(!entity.isUnMute && terms!!.contains(entity.id)) {
                term = entity
                break
              }
            }
          } else {
            for(item in items) {
              val entity = item as NotificationTermEntity
              if(terms!!.contains(entity.id)) {
                term = entity
                break
              }
            }
          }
          if(term == null) return NotificationOptionInfo(null, mutableNotiStateMap)
          else return if(!NotificationManagerCompat.from(AppContainer.appHelper.getInstance().application).areNotificationsEnabled()) NotificationOptionInfo(NotificationTermEntity(term.id, term.name, term.description, term.avatar, false, term.displayOrder), mutableNotiStateMap) else NotificationOptionInfo(term, mutableNotiStateMap)
        }
      }
    }
  }
}
