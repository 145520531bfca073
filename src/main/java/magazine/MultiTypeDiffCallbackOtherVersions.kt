// Kind 16 of MultiTypeDiffCallback (both callbacks): code from another version of the app, whose
// DortaDex lists held DortaDexAdapter.DortaDexViewItem rows with their programs and shorts, which this
// app doesn't hold; no app code creates this kind. Kept outside the build for good (README).
package magazine

import com.lorlevex.news.features.dortadex.DortaDexAdapter

private fun otherVersions(type: Int, oldItem: Any, newItem: Any): Any? = when (type) {
        16 ->{
            (oldItem as DortaDexAdapter.DortaDexViewItem) == (newItem as DortaDexAdapter.DortaDexViewItem)
        }
        else -> null
}

private fun otherVersionsItemsTheSame(type: Int, oldItem: Any, newItem: Any): Any? = when (type) {
        16 ->{
            val old = (oldItem as DortaDexAdapter.DortaDexViewItem)
            val new = newItem as DortaDexAdapter.DortaDexViewItem
            old.viewTypeValue == new.viewTypeValue && old.item.post.id == new.item.post.id
        }
        else -> null
}
