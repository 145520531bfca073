package jm

import android.view.View

/**
 * The sponsor logo of a paid post: a tap opens the sponsor's link outside the app.
 */
class SponsorLinkClickListener(
    private val kind: Int,
    private val link: String,
    private val fragment: ArticleDetailFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.onLinkClick(view, link)
    }
}
