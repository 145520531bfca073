// The PlaySubsRepository kind of ArticleListBuilder (every kind but 0): another version's
// combine step of PlaySubsRepository's subscription flow (SubscriptionCombineLambda is this
// version's), over members this app doesn't hold (processPurchases, ResultCollector); no
// app code creates this kind. Kept outside the build for good (README).
package app.article

import app.repository.PlaySubsRepository
import app.util.ResultCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun otherVersions(kind: Int, owner: Any, items: List<*>, terms: List<*>?): Any? = when (kind) {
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
