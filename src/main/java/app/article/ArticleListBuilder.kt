package app.article

import androidx.core.app.NotificationManagerCompat
import app.container.AppContainer
import app.model.NotificationTermEntity
import app.repository.PlaySubsRepository
import app.util.ResultCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Kind 0 builds notification options from NotificationTermEntity items. Any other kind needs owner
 * to be a PlaySubsRepository.
 */
internal class ArticleListBuilder(val kind: Int, private val owner: Any, private var items: List<*>, private var terms: List<*>?) {
  fun build(): Any? {
    when(kind) {
      0 -> {
        // A later duplicate id overwrites an earlier one in the state map.
        val notiStateMap = items.associate {
          val entity = it as NotificationTermEntity
          entity.id to entity.isUnMute
        }
        var mutableNotiStateMap = notiStateMap.toMutableMap()
        if(terms == null) return NotificationOptionInfo(null, mutableNotiStateMap)
        else {
          var term: NotificationTermEntity? = null
          val enabled = NotificationManagerCompat.from(AppContainer.appHelper.contextHolder().context).areNotificationsEnabled()
          // With notifications on, the first muted entity listed in terms is picked. With them
          // off, the first listed one is picked whatever its state.
          if(enabled) {
            for(item in items) {
              val entity = item as NotificationTermEntity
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
          // No match gives no term. With notifications off, the term is rebuilt with false as its
          // fifth constructor argument.
          if(term == null) return NotificationOptionInfo(null, mutableNotiStateMap)
          else return if(!NotificationManagerCompat.from(AppContainer.appHelper.contextHolder().context).areNotificationsEnabled()) NotificationOptionInfo(NotificationTermEntity(term.id, term.name, term.description, term.avatar, false, term.displayOrder), mutableNotiStateMap) else NotificationOptionInfo(term, mutableNotiStateMap)
        }
      }
      else -> (owner as PlaySubsRepository).let {
        // Purchases are processed on the IO dispatcher only when the sync returns true. Items are
        // returned at once without waiting.
        if(PlaySubsRepository.syncPurchaseState(items, terms)) {
          val collector = ResultCollector(4)
          it.scope.launch(Dispatchers.IO) { it.processPurchases(items, collector) }
        }
        return items
      }
    }
  }
}
