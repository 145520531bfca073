@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.media3.exoplayer.source.preload

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.n_2
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.extractor.TrackOutput
import app.rive.runtime.kotlin.core.CDNAssetLoader
import app.media.state.PositionMapper
import app.media.state.StreamInfo
import app.signup.LoginFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import magazine.MagazineFilter
import magazine.MagazineHomeFragment
import com.appsflyer.internal.connector.purcahse.AFPurchaseConnectorA1u
import com.alsavio.custom.VideoActivity
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.f0_2
import com.google.firebase.messaging.h0_2
import com.mparticle.m0_2
import com.lansano.otpublishers.headless.Public.uiutils.OTVendorUtils
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import notifications.NotificationsViewModel
import app.articles.AudioViewModel
import app.account.NewslettersFragment
import app.search.SearchFragment2
import ia.BillingResponse
import ia.PurchasesListener
import ads.NativeAdViewHolder
import app.rentals.RentalsFragment
import app.search.SearchFragment
import app.article.CategoryInfo
import app.article.CommentFragment
import app.article.CommentPageFragment
import app.article.NotificationViewModel
import app.social.ApiResponseCallback
import la.ErrorListener
import la.RequestError
import m7.SeiOutputHolder
import com.google.android.gms.cast.framework.CastContext as CastContextHolder
import q8.ListenerHandle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import coroutines.CoroutineLauncher
import v5.LiveDataObserver
import ve.ArticleListAdapterInterface
import w5.SeiMessageConsumer
import app.repository.ResultCallback2
import java.util.Calendar
import java.util.HashSet
import java.util.concurrent.ScheduledFuture
import androidx.lifecycle.viewModelScope

/** Forwards each callback to the target [b], choosing the behaviour by the kind [a]. */
class a_2(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : ListenerSet.Event<Any>,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    ErrorListener,
    ActivityResultCallback<ActivityResult>,
    ListenerHandle,
    PurchasesListener,
    OnCompleteListener<Any?>,
    m0_2,
    OTVendorUtils.ItemListener,
    SwipeRefreshLayout.OnRefreshListener,
    ResultCallback2,
    PositionMapper,
    SeiMessageConsumer,
    ArticleListAdapterInterface,
    TabLayoutMediator.TabConfigurationStrategy,
    FragmentResultListener {

    override fun a() {
        com.mparticle.internal.b_2.a(b as com.mparticle.internal.b_2)
    }

    /**
     * Kind 5 handles a sign-in result and 25 shares from SearchFragment2. Every other kind assumes
     * b is a RentalsFragment, which passes 20.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (a) {
            5 -> {
                val fragment = b as LoginFragment
                val activityResult = result

                // Only RESULT_OK continues sign-in with the returned intent. Any other code, a
                // cancel included, shows a toast.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val viewModel = fragment.getActivityViewModel()
                    val intent = activityResult.data
                    CoroutineLauncher.launch(viewModel.viewModelScope, null, null, n_2(viewModel, intent, null, 3), 3)
                } else {
                    Toast.makeText(fragment.requireContext(), "Sign-in cancelled", Toast.LENGTH_SHORT).show()
                }
            }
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
     * Converts microseconds to a sample index in the stream's timescale, clamped to the valid
     * range. With timescale 90000, 2_000_000 µs gives 180000; with 1000 samples that clamps to
     * 999. Negative times clamp to 0.
     */
    override fun c(timeUs: Long): Long {
        return LiveDataObserver.clamp(
            timeUs * (b as StreamInfo).timescale / 1_000_000L,
            0L,
            (b as StreamInfo).sampleCount - 1L
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(rendererIndex: Int, trackGroup: TrackGroup, trackTypes: IntArray): List<Nothing> {
        return DefaultTrackSelector.b(b as DefaultTrackSelector.Parameters, rendererIndex, trackGroup, trackTypes) as List<Nothing>
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(b as RandomTrackSelection.Factory, definition)
    }

    override fun d(error: RequestError?) {
        CDNAssetLoader.a(b as CDNAssetLoader, error)
    }

    @Suppress("UNCHECKED_CAST")
    override fun e(timeUs: Long, scratchBuffer: ParsableByteArray?) {
        val outputs = (b as SeiOutputHolder).outputs
        androidx.media3.extractor.CeaUtil.consume(timeUs, scratchBuffer!!, outputs as Array<TrackOutput>)
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val searchFragment = b as SearchFragment
        // position must index tabItems, or the lookup throws.
        val categoryName = searchFragment.tabItems[position]
        tab.setText(categoryName)
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // Kind 26 targets CommentFragment and every other kind targets CommentPageFragment.
        // Without an action or a pending result nothing happens, and unknown actions leave the
        // result pending.
        when (a) {
            26 -> {
                val fragment = b as CommentFragment
                val action = bundle.getString("CONFIRM_DIALOG_ACTION_KEY")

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

    fun h() {
        val callback = b as Function2<*, *, *>
        // A new list is assigned under the lock, so readers holding the old list are not affected.
        // The minus operator removes only the first occurrence of callback.
        synchronized(AudioViewModel.lock) {
            // Removes the callback from the shared list
            AudioViewModel.listeners = AudioViewModel.listeners - callback
        }
    }

    override fun invoke(listener: Any) {
        // Kind 0 passes b to e as a MediaSource. Every other kind passes it to d as a
        // PreloadException.
        when (a) {
            0 -> {
                BasePreloadManager.e(b as MediaSource, listener as PreloadManagerListener)
            }
            else -> {
                BasePreloadManager.d(b as PreloadException, listener as PreloadManagerListener)
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        when (a) {
            8 -> {
                f0_2.b(b as Intent)
            }
            9 -> {
                (b as h0_2).b.d(null)
            }
            // cancel(false) lets a task that is already running finish without interruption.
            10 -> {
                (b as ScheduledFuture<*>).cancel(false)
            }
            else -> {
                with(b as VideoActivity) {
                    // If reading the result throws, castContext keeps its previous value and no
                    // listener is added.
                    try {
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

    override fun onItemClick(vendorMode: String, isSelected: Boolean) {
        (b as com.lansano.otpublishers.headless.UI.viewmodel.e_2).let {
            // Selection state changes only when vendorMode matches the current mode.
            if (com.bumptech.glide.c_2.g(it.j) == vendorMode) {
                it.k_2.l(isSelected)
            }
        }
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        (b as NativeAdViewHolder).templateView.setNativeAd(nativeAd)
    }

    override fun onQueryPurchasesResponse(
        billingResult: BillingResponse?,
        purchases: List<*>?
    ) {
        AFPurchaseConnectorA1u.a(b as AFPurchaseConnectorA1u, billingResult, purchases)
    }

    override fun onRefresh() {
        when (a) {
            6 -> {
                // The fetch time is written before the reload starts, whatever the reload's
                // outcome.
                val fragment = b as MagazineHomeFragment
                val viewModel = fragment.mViewModel
                viewModel.preferences.prefs.edit()
                    .putLong("last_magazine_category_fetch_date", Calendar.getInstance().timeInMillis)
                    .apply()
                val settings = viewModel.settings
                settings.loadLiveCategories(
                    viewModel.categoriesLiveData,
                    viewModel.loadingState,
                    viewModel.categoryState)
                val filter = viewModel.selectedFilter.value as MagazineFilter?
                filter?.let {
                    settings.api.getEditionList(3, "android", it.filterIndex, it.filterText, 1)
                        .u(ApiResponseCallback(settings, 2))
                }
            }
            else -> {
                val refreshState = (b as NewslettersFragment).mViewModel.refreshState
                // Sets the state to false, then to true, retrying each while other writers interfere
                do {
                    val value = refreshState.value
                } while (!refreshState.compareAndSet(value, false))
                do {
                    val value = refreshState.value
                } while (!refreshState.compareAndSet(value, true))
            }
        }
    }

    override fun a(result: Any?) {
        when (a) {
            // Kind 15 only clears the loading flag. Every other kind fills NotificationViewModel
            // from the post details, and a null result changes nothing.
            15 -> {
                (b as NotificationsViewModel).loading.postValue(false)
            }
            else -> {
                val viewModel = b as NotificationViewModel
                (result as RawPostDetailsJsonData?)?.run {
                    viewModel.title = NotificationViewModel.joinCategorySlugs(categories)
                    viewModel.link = NotificationViewModel.joinCategorySlugs(terms)

                    // Categories are searched first, and terms only when no category matches. A
                    // match in either sets shareEvents to true.
                    if ((categories?.find { it.id == 137957 || it.slug == "epoch-games" } ?: terms?.find { it.id == 137957 || it.slug == "epoch-games" }) != null) {
                        viewModel.shareEvents.postValue(true)
                    }

                    val categorySlugs = HashSet<String>()

                    if (!categories.isNullOrEmpty()) {
                        categories.forEach { category ->
                            categorySlugs.add(category.slug)

                            // Only the first parentless category sets caption, since later ones
                            // find it non-empty. Slug "news" with id 12 gives "news-12".
                            if (category.parent.isNullOrEmpty() && viewModel.caption.isEmpty()) {
                                viewModel.caption = String.format("%s-%s", category.slug, category.id)
                            }
                        }
                    }

                    // Holds term ids only. Null terms give an empty list.
                    viewModel.categoryList.value = terms?.map {
                        it.id.toLong()
                    } ?: emptyList()

                    terms?.forEach { category ->
                        categorySlugs.add(category.slug)
                    }

                    // Categories come before terms. distinct keeps the first of any entries that
                    // are equal under CategoryInfo's equals.
                    viewModel.selectedCategories.value = (categories.orEmpty().map { CategoryInfo(it.id, it.name) } +
                            terms.orEmpty().map { CategoryInfo(it.id, it.name) })
                        .distinct()

                    // Strips the set's brackets and spaces, so a set of "a" and "b" becomes "a,b".
                    // Spaces inside a slug are removed too, and HashSet order is unspecified.
                    viewModel.thumbnail = categorySlugs.toString()
                        .replace("[", "")
                        .replace("]", "")
                        .replace(" ", "")

                    viewModel.summary = primary_cat_id.toString()
                    // A null or empty name is stored as an empty string.
                    viewModel.source = if (!TextUtils.isEmpty(primary_cat_name)) primary_cat_name else ""
                }
            }
        }
    }
}
