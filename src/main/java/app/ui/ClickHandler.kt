/*
 * Handles throttled clicks by mapping an integer kind to one action on target, which is cast to
 * the screen or view holder type that kind expects. A mismatched kind and target throws
 * ClassCastException on click. Its numbering differs from BackPressedHandler's, for example kind 5
 * closes the sign-up screen directly and kind 6 goes through the back dispatcher. Kinds 24, 25, 29
 * and any number above 30 fall through to the else branch, which needs a CreateAccountViewHolder.
 * Kinds 15, 16 and 17 pass the clicked view on and need a non-null view.
 */
package app.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountManagementFragment
import app.account.CancelSubscriptionFragment
import app.account.NameViewHolder
import app.account.NewslettersFragment
import app.account.SubscriptionManagementFragment
import app.article.ArticleImageViewHolder
import app.article.FigureViewHolder
import app.article.ShareHolder
import app.article.ThumbnailViewHolder
import app.author.ui.AuthorFragment
import app.bookmarks.BookmarkFragment
import app.eventbatch.EventBatchRepository
import app.feed.PlayablePost
import app.feed.ThrottledClickListener
import app.homesettings.ReportBugFragment
import app.homesettings.ArticleDetailFragment as SettingsDetailFragment
import app.offer.CreateAccountViewHolder
import app.offer.OfferActionListener
import app.offer.OfferSubscriptionFragment
import app.offer.ResubscribeOfferFragment
import app.offer.StringCallback
import app.podcast.CastsHomeFragment
import app.rentals.RentalsFragment
import app.search.SearchFragment
import app.signup.ChangePasswordFragment
import app.signup.EditUserNameFragment
import app.signup.LoginFragment
import app.signup.ResetPasswordFragment
import app.signup.SignUpFragment
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import devoptions.DeveloperOptionsFragment
import magazine.MagazineDetailFragment
import onboard.OnboardNotificationFragment
import onboard.OnboardOfferFragment
import util.ViewFinder

/**
 * Click listener whose action depends on [kind] and the screen or holder in [target].
 */
class ClickHandler(
    val target: Any,
    val kind: Int
) : ThrottledClickListener() {

    /**
     * The view may be null for most kinds, but kinds 15 to 17 use view!! and throw on null.
     */
    public override fun onThrottledClick(view: View?) {
        when (kind) {
            // Kinds 0, 7 and 8 pop the parent fragment manager's back stack, removing the top
            // entry of the stack that holds that fragment.
            0 -> (target as LiveVideoFragment).parentFragmentManager.popBackStack()
            1 -> ViewFinder.findParent(StringCallback::class.java, target as ChangePasswordFragment)?.onResult(null)
            2 -> (target as EditUserNameFragment).navigateBack()
            3 -> (target as LoginFragment).dismissLogin()
            4 -> ((target as ResetPasswordFragment).parentFragment as? StringCallback)?.onResult(null)
            5 -> (target as SignUpFragment).closeAuthScreen()
            // Going through the dispatcher lets any enabled back-press callback in that activity
            // handle the click, the same as a real back press. Kind 28 does this too.
            6 -> (target as MagazineDetailFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            7 -> (target as OnboardNotificationFragment).parentFragmentManager.popBackStack()
            8 -> (target as OnboardOfferFragment).parentFragmentManager.popBackStack()
            9 -> ViewFinder.findParent(StringCallback::class.java, target as NewslettersFragment)?.onResult(null)

            10 -> {
                val holder = target as NameViewHolder
                // The adapter callbacks must be an AccountManagementFragment or null, and on null
                // the click is ignored.
                val fragment = holder.adapter.callbacks as AccountManagementFragment? ?: return
                (fragment.activity as? HomeActivity)?.let { host ->
                    val fm = host.supportFragmentManager
                    // The edit screen is opened only when the host is a HomeActivity. Using the
                    // same name for the tag and the back-stack entry lets a later back press pop
                    // this screen.
                    fm.beginTransaction().apply {
                        setReorderingAllowed(true)
                        replace(
                            R.id.fragment_container_outside,
                            EditUserNameFragment::class.java,
                            null,
                            "EditUserNameFragment"
                        )
                        addToBackStack("EditUserNameFragment")
                    }.commit()
                }
            }

            11 -> (target as CancelSubscriptionFragment).handleBack()
            12 -> ViewFinder.findParent(StringCallback::class.java, target as SubscriptionManagementFragment)?.onResult(null)
            13 -> ViewFinder.findParent(StringCallback::class.java, target as BookmarkFragment)?.onResult(null)

            // The adapter listener's onEmpty is called, and nothing happens when no listener is
            // set.
            14 -> {
                (target as ThumbnailViewHolder).adapter.listener?.onEmpty()
            }

            15 -> {
                val holder = target as FigureViewHolder

                // RecyclerView.NO_POSITION is reported when the holder is not bound to an
                // item, so no listener call is made. The item must be a PlayablePost, or the cast
                // throws.
                val position = holder.adapterPosition

                val adapter = holder.adapter

                // For example, an unbound holder reports -1 and no call is made, while position 3
                // passes currentList[3] with position 3.
                adapter.itemListener?.takeUnless { position == RecyclerView.NO_POSITION }
                    ?.onItemClick(view!!, adapter.currentList[position] as PlayablePost, position)
            }

            16 -> {
                val holder = target as ArticleImageViewHolder

                val position = holder.adapterPosition

                val adapter = holder.adapter

                // The same position guard as kind 15 applies, but only the item's URL is passed on
                // as a link click.
                adapter.itemListener?.takeUnless { position == RecyclerView.NO_POSITION }?.onLinkClick(
                    view!!,
                    (adapter.currentList[position] as PlayablePost).getUrl()
                )
            }

            17 -> {
                (target as ShareHolder).adapter.itemListener?.onShareClick(view!!)
            }

            // The declaredDependencies value must be a ConstraintLayout. It is hidden with GONE,
            // so it also stops taking layout space.
            18 -> {
                ((target as EventBatchRepository).declaredDependencies as ConstraintLayout).visibility = View.GONE
            }

            19 -> ViewFinder.findParent(StringCallback::class.java, target as AuthorFragment)?.onResult(null)
            20 -> ViewFinder.findParent(StringCallback::class.java, target as ReportBugFragment)?.onResult(null)
            21 -> ViewFinder.findParent(StringCallback::class.java, target as SettingsDetailFragment)?.onResult(null)
            22 -> ViewFinder.findParent(StringCallback::class.java, target as SearchFragment)?.onResult(null)
            23 -> ViewFinder.findParent(StringCallback::class.java, target as CastsHomeFragment)?.onResult(null)
            26 -> ViewFinder.findParent(StringCallback::class.java, target as DeveloperOptionsFragment)?.onResult(null)
            27 -> ViewFinder.findParent(StringCallback::class.java, target as ResubscribeOfferFragment)?.onResult(null)
            28 -> (target as OfferSubscriptionFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            // Only the numbers listed here are matched, so 24, 25 and 29 reach the else branch
            // below.
            30 -> ViewFinder.findParent(StringCallback::class.java, target as RentalsFragment)?.onResult(null)

            else -> (target as CreateAccountViewHolder).owner.fragment?.let { owner ->
                (owner as OfferActionListener).onClose()
            }
        }
    }
}
