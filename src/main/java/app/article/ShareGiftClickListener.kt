package app.article

import android.os.Bundle
import android.view.View
import jm.ArticleDetailFragment

/**
 * The share (kind 1) and gift (kind 2) buttons of the article's action bar. Share goes through the
 * screen's own share flow; gift opens the share sheet for the loaded post, and does nothing while
 * no post is loaded.
 */
class ShareGiftClickListener(private val fragment: ArticleDetailFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 1) {
            fragment.onShareClick(view)
            return
        }
        val post = fragment.postState.postWrapper ?: return
        val sheet = SharePopupFragment()
        sheet.arguments = Bundle().apply {
            putLong("post_id", post.id)
            putString("title", post.title)
            putString("link", post.url)
            putString("image_url", post.thumbnailImage)
        }
        sheet.show(fragment.childFragmentManager, "share_popup")
    }
}
