/*
 * Handles a long press on one notification row: the first press starts selection mode on the
 * adapter's click-listener fragment, with that fragment as the action-mode callback, and every
 * press toggles the row's entity.
 */
package notifications

import android.view.View
import com.lorlevex.news.db.entities.NotificationEntity

class NotificationLongClickListener(val holder: NotificationViewHolder, val entity: NotificationEntity): View.OnLongClickListener { override fun onLongClick(view: View): Boolean { val fragment = holder.adapter.clickListener
    if (fragment != null) {
        // Enable ActionMode
        if (!fragment.selecting) {
            fragment.mRecyclerViewAdapter.selectedIds = ArrayList<Any?>()
            fragment.selecting = true
            val activity = fragment.activity
            if (fragment.actionMode == null && activity != null) {
                fragment.actionMode = activity.startActionMode(fragment)
            }
        }
        fragment.toggleSelection(entity)
        return true
    }
    // With no listener fragment, the press is left unconsumed.
    return false
   }
}
