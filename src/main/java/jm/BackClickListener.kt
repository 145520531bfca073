package jm

import android.view.View

/**
 * The article toolbar's back button: it leaves the article the way the back key does.
 */
class BackClickListener(private val fragment: ArticleDetailFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.navigateBack()
    }
}
