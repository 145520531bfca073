package app.emoji

import android.text.Editable
import androidx.emoji2.text.SpannableBuilder

/**
 * Editable factory for emoji-aware EditTexts: with [watcherClass] found, new editables are
 * SpannableBuilders that keep that layout watcher working; else the platform's editable is used.
 */
class WatchingEditableFactory : Editable.Factory() {
    override fun newEditable(source: CharSequence): Editable {
        val watcher = watcherClass ?: return super.newEditable(source)
        return SpannableBuilder.create(watcher, source)
    }

    companion object {
        @JvmField val LOCK = Any()
        @Volatile @JvmField var instance: WatchingEditableFactory? = null
        @JvmField var watcherClass: Class<*>? = null
    }
}
