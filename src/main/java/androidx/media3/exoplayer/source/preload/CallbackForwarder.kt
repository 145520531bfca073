/*
 * Adapts one object to seven listener interfaces, so a single class can be registered with
 * activity results, native ad loading, task completion, swipe refresh, result callbacks, tab setup
 * and fragment results. Each callback casts the stored target b to the type it expects and acts on
 * it. Where several targets share one interface, the integer kind a picks the branch. A kind
 * paired with a target of another type fails at the cast, so whoever creates an instance must
 * match each target with the kind its branch expects.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.media3.exoplayer.source.preload

import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import magazine.MagazineFilter
import magazine.MagazineHomeFragment
import com.alsavio.custom.VideoActivity
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import notifications.NotificationsViewModel
import app.search.SearchFragment2
import ads.NativeAdViewHolder
import app.rentals.RentalsFragment
import app.search.SearchFragment
import app.article.CategoryInfo
import app.article.CommentFragment
import app.article.CommentPageFragment
import app.article.NotificationViewModel
import app.social.ApiResponseCallback
import com.google.android.gms.cast.framework.CastContext as CastContextHolder
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener as ListenerHandle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.repository.ResultCallback2
import java.util.Calendar
import java.util.HashSet

/** Forwards each callback to the target [b], choosing the behaviour by the kind [a]. */
class CallbackForwarder(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : ActivityResultCallback<ActivityResult>,
    ListenerHandle,
    OnCompleteListener<Any?>,
    SwipeRefreshLayout.OnRefreshListener,
    ResultCallback2,
    TabLayoutMediator.TabConfigurationStrategy,
    FragmentResultListener {

    /**
     * Kind 5 handles a sign-in result and 25 shares from SearchFragment2. Every other kind assumes
     * b is a RentalsFragment, which passes 20.
     */
    override fun onActivityResult(result: ActivityResult) {
        // Only 25 is matched here. Every other kind takes the RentalsFragment branch, and both
        // branches pass the fragment's shared post id to its view model's repository.
        when (a) {
            25 -> {
                val fragment = b as SearchFragment2
                val viewModel = fragment.viewModel
                val postId = fragment.sharedPostId
                viewModel.repository.sharePost(postId)
            }
            else -> {
                val fragment = b as RentalsFragment
                val viewModel = fragment.viewModel
                val postId = fragment.sharedPostId
                viewModel.repository.sharePost(postId)
            }
        }
    }

    /**
     * Ignores the kind. The tab title is the SearchFragment's tabItems entry at the tab's
     * position, so tabItems needs an entry for every tab index.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val searchFragment = b as SearchFragment
        val categoryName = searchFragment.tabItems[position]
        tab.setText(categoryName)
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // Kind 26 targets a CommentFragment and any other kind a CommentPageFragment. Both
        // branches read the same confirm-dialog action key from the bundle.
        when (a) {
            26 -> {
                val fragment = b as CommentFragment
                val action = bundle.getString("CONFIRM_DIALOG_ACTION_KEY")

                // Nothing happens when the bundle holds no action or no result is pending. Action
                // strings other than the two button clicks are ignored as well.
                if (action != null && fragment.pendingJsResult != null) {
                    when (action) {
                        "ACTION_POSITIVE_BUTTON_CLICK" -> fragment.pendingJsResult?.confirm()
                        "ACTION_NEGATIVE_BUTTON_CLICK" -> fragment.pendingJsResult?.cancel()
                    }
                }
            }
            else -> {
                val fragment = b as CommentPageFragment
                val action = bundle.getString("CONFIRM_DIALOG_ACTION_KEY")

                if (action != null && fragment.confirmResult != null) {
                    when (action) {
                        "ACTION_POSITIVE_BUTTON_CLICK" -> fragment.confirmResult?.confirm()
                        "ACTION_NEGATIVE_BUTTON_CLICK" -> fragment.confirmResult?.cancel()
                    }
                }
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        // This when has only an else branch, so every kind treats b as a VideoActivity.
        when (a) {
            else -> {
                with(b as VideoActivity) {
                    try {
                        // The task result becomes the cast context, its current session is stored,
                        // and castListener is registered for CastSession events. Any exception
                        // from these steps is swallowed, including the one a failed task throws
                        // when its result is read, and fields set before the failure keep their
                        // values.
                        castContext = task.result as CastContextHolder?
                        castSession = castContext?.getSessionManager()?.getCurrentCastSession()
                        castContext?.getSessionManager()?.addSessionManagerListener(castListener, com.google.android.gms.cast.framework.CastSession::class.java)
                    } catch (e: Exception) {
                        // Failures are ignored
                    }
                }
            }
        }
    }

    /**
     * Shows the loaded ad in the holder's template view, whatever the kind.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        (b as NativeAdViewHolder).templateView.setNativeAd(nativeAd)
    }

    override fun onRefresh() {
        // Only kind 6 refreshes; any other kind makes the swipe do nothing.
        when (a) {
            6 -> {
                val fragment = b as MagazineHomeFragment
                val viewModel = fragment.mViewModel
                // The current time in milliseconds is saved as the last category fetch before the
                // reload starts. apply writes it to storage asynchronously.
                viewModel.preferences.prefs.edit()
                    .putLong("last_magazine_category_fetch_date", Calendar.getInstance().timeInMillis)
                    .apply()
                val settings = viewModel.settings
                settings.loadLiveCategories(
                    viewModel.categoriesLiveData,
                    viewModel.loadingState,
                    viewModel.categoryState)
                // The edition list is requested only when a filter is selected. The call uses the
                // filter's index and text plus the fixed arguments 3, "android" and 1, and the
                // response goes to an ApiResponseCallback of kind 2.
                val filter = viewModel.selectedFilter.value as MagazineFilter?
                filter?.let {
                    (settings.eetWebService.getEditionList(3, "android", it.filterIndex, it.filterText, 1) as retrofit2.Call<Any>)
                        .enqueue(ApiResponseCallback(settings, 2))
                }
            }
        }
    }

    override fun onResult(result: Any?) {
        // Kind 15 only posts false to the loading flag of a NotificationsViewModel. Any other kind
        // copies post details into a NotificationViewModel, and a null result leaves that view
        // model unchanged.
        when (a) {
            15 -> {
                (b as NotificationsViewModel).loading.postValue(false)
            }
            else -> {
                val viewModel = b as NotificationViewModel
                (result as RawPostDetailsJsonData?)?.run {
                    viewModel.contentGroup1 = NotificationViewModel.getCategoriesOfPost(categories)
                    viewModel.contentGroup2 = NotificationViewModel.getCategoriesOfPost(terms)

                    // A share event is posted when any category or term has id 137957 or slug
                    // "epoch-games". Categories are searched first, and terms only when no
                    // category matches.
                    if ((categories?.find { it.id == 137957 || it.slug == "epoch-games" } ?: terms?.find { it.id == 137957 || it.slug == "epoch-games" }) != null) {
                        viewModel.shareEvents.postValue(true)
                    }

                    // Collects slugs from both categories and terms without duplicates. A HashSet
                    // keeps no insertion order, so the joined string built below has no fixed
                    // order.
                    val categorySlugs = HashSet<String>()

                    if (!categories.isNullOrEmpty()) {
                        categories.forEach { category ->
                            categorySlugs.add(category.slug)

                            // Only the first parentless category sets pageCategory, since later ones
                            // find it non-empty. Slug "news" with id 12 gives "news-12".
                            if (category.parent.isNullOrEmpty() && viewModel.pageCategory.isEmpty()) {
                                viewModel.pageCategory = String.format("%s-%s", category.slug, category.id)
                            }
                        }
                    }

                    // Holds only the term ids, as Longs, or an empty list when terms is null.
                    viewModel.categoryList.value = terms?.map {
                        it.id.toLong()
                    } ?: emptyList()

                    terms?.forEach { category ->
                        categorySlugs.add(category.slug)
                    }

                    // Category entries come before term entries, and distinct keeps only the first
                    // of each pair that CategoryInfo equality treats as equal.
                    viewModel.selectedCategories.value = (categories.orEmpty().map { CategoryInfo(it.id, it.name) } +
                            terms.orEmpty().map { CategoryInfo(it.id, it.name) })
                        .distinct()

                    // For slugs news and sport, toString may give "[news, sport]", which becomes
                    // "news,sport" once brackets and spaces are removed. Spaces inside a slug are
                    // removed too.
                    viewModel.contentGroup3 = categorySlugs.toString()
                        .replace("[", "")
                        .replace("]", "")
                        .replace(" ", "")

                    // pageSection is the primary category id as text. pageType falls back to an
                    // empty string when the name is null or empty.
                    viewModel.pageSection = primary_cat_id.toString()
                    viewModel.pageType = if (!TextUtils.isEmpty(primary_cat_name)) primary_cat_name else ""
                }
            }
        }
    }
}
