/*
 * Reacts to back stack changes for three screens, with kind fixing what first and second hold; a
 * wrong pairing fails at the casts. Kind 0 acts only while the onboarding container shows the
 * welcome fragment: it removes the fragment and commits a follow-up task once per pending flag,
 * then reapplies the window mode. Kind 1 hides system bars while the magazine home fragment fills
 * the outer container and shows them otherwise. Any other kind hides or shows the article's
 * comment sheet depending on what the detail fragment's child containers hold.
 */
package app.signup

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.OnCommitTask
import jm.ArticleDetailFragment
import app.article.CommentFragment
import app.article.LiveChatFragment
import magazine.MagazineHomeFragment
import app.offer.OfferSubscriptionFragment
import app.offer.OfferSubscriptionSheet
import app.window.WindowModes
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

/**
 * Back stack listener for the onboarding welcome screen, the magazine screen
 * and the article detail screen.
 */
class BackStackListener(
    val kind: Int,
    val first: Any,
    val second: Any,
) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        when (kind) {
            0 -> {
                val fragmentManager = first as FragmentManager
                val welcomeFragment = second as OnboardWelcomeFragment
                // The check reads the fragment now in the container, which is not necessarily the
                // welcomeFragment instance passed in.
                val shown = fragmentManager.findFragmentById(R.id.onboard_fragment_container_view)
                if (shown is OnboardWelcomeFragment) {
                    // Detach and attach again so the fragment is recreated on return
                    if (welcomeFragment.pendingReattach) {
                        val anim = fragmentManager.beginTransaction().apply {
                            remove(welcomeFragment)
                        }
                        anim.commit()
                        fragmentManager.beginTransaction().apply {
                            runOnCommit(OnCommitTask(welcomeFragment, 7))
                        }.commit()
                        // Clearing the flag makes the remove and the follow-up run once per
                        // request, not on every later back stack change.
                        welcomeFragment.pendingReattach = false
                    }

                    // requireActivity throws when the fragment is not attached, so the window mode
                    // is applied only while it is added.
                    if (welcomeFragment.isAdded) {
                        WindowModes.applyMode(welcomeFragment.requireActivity())
                    }
                }
                return
            }

            1 -> {
                val fragmentManager = first as FragmentManager
                val magazineFragment = second as MagazineHomeFragment
                val shown = fragmentManager.findFragmentById(R.id.fragment_container_outside)
                if (shown is MagazineHomeFragment) {
                    magazineFragment.hideSystemBars()
                } else {
                    magazineFragment.showSystemBars()
                }
                return
            }

            else -> {
                val detailFragment = first as ArticleDetailFragment
                val activity = second as HomeActivity
                val commentFragment =
                    detailFragment.childFragmentManager.findFragmentById(
                        R.id.fragment_container_comment,
                    )
                // The comment check is folded into isOfferTop, so a comment or live chat page
                // alone is enough to take the hide branch.
                val isCommentTop =
                    commentFragment is CommentFragment || commentFragment is LiveChatFragment
                val offerFragment =
                    detailFragment.childFragmentManager.findFragmentById(
                        R.id.fragment_container_offer,
                    )
                val isOfferTop =
                    isCommentTop ||
                        offerFragment is OfferSubscriptionSheet ||
                        offerFragment is OfferSubscriptionFragment
                if (isOfferTop) {
                    // Pops the entry named CommentPageFragment together with every entry above it
                    // from the activity's own fragment manager, not the child one.
                    activity.supportFragmentManager.popBackStack("CommentPageFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    detailFragment.mCommentSheet.visibility = View.GONE
                    (detailFragment.stickyBarController.root as ConstraintLayout).visibility = View.GONE
                } else {
                    detailFragment.mCommentSheet.visibility = View.VISIBLE
                }
                return
            }
        }
    }
}
