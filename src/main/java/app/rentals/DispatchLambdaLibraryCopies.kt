// Kinds 1, 2, 3, 6, 8, 10, 11, 18, 21, 22, 23, 24 and 25 of DispatchLambda: second copies of Compose
// runtime, foundation, toggleable and text code, Kotlin reflection (TypeReference) code and Braze
// storage and banner code that the libraries on the class path hold (kind 8 is built only by
// app/compose/toggle/SwitchSemanticsNode.java, itself a copy of Compose's toggleable node kept
// outside the build); kinds 5, 9, 13, 14, 16, 20, 26, 28 and the else kind: another version's code
// (its MainApplication session manager, startup, prefs, repository, menu, sections, entity and news
// packages, its search results and settings page screens) that needs classes this app
// doesn't hold. No app code creates these kinds (the app creates kinds 0, 7, 12, 15, 17, 19 and
// 27). Kept outside the build for good (README).
package app.rentals

import app.analytics.RegistrationAnalytics
import android.widget.ProgressBar
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextLinkStyles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.viewpager2.widget.ViewPager2
import com.appsflyer.AppsFlyerLib
import com.braze.Braze
import com.braze.storage.h0_2
import com.braze.ui.banners.BannerView
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.MainApplication
import com.lorlevex.news.server.json.RawTerm
import entity.HistoryItem
import feed.FeedKey
import history.HistoryFragment
import app.callbacks.r0_2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import menu.MenuFragment
import news.NewsFragment
import news.NewsItem
import news.NewsViewModel
import prefs.UserPrefs
import repository.UserInfo
import sections.TermsFragment
import startup.UserLoginSync
import startup.UserLogoutSync
import t0.a0_2
import t0.d2_2
import t0.g2_2
import w.n0_2
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import app.homesettings.ArticleViewModel
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import p2.z_2
import repository.PostDetailsMapper
import jm.ArticleDetailFragment
import app.homesettings.UiState
import com.lorlevex.news.server.Result
import android.view.View
import app.search.SearchResultsViewModel

/**
 * Picks the branch by caseId; captured is the object the branch works on and p1 its single
 * argument, both cast to the types that branch expects, so a mismatched pair throws
 * ClassCastException. Branches that only act return Unit; the others return their computed value.
 * Any caseId not listed falls to the else branch, which treats captured as a NewsViewModel.
 */
private fun libraryCopies(caseId: Int, captured: Any?, p1: Any?): Any? = when (caseId) {
        1 -> h3.a_2(captured as i0.u_2, 2)
        2 -> h3.a_2(captured as i0.d0_2, 4)
        // Yields true both when captured is null and when its c call returns null; otherwise c's
        // own result is returned.
        3 -> (captured as f1.h_2?)?.c(p1) ?: true
        6 -> {
            val ArticleDetailFragmentRef = captured as ip.q_2
            val node = p1 as hp.o_2
            ArticleDetailFragmentRef.L(node, ArticleDetailFragmentRef.a.last())
            Unit
        }
        9 -> {
            val MainActivityRef = captured as MainApplication
            val handler = p1 as UserInfo
            val customerUserId = handler.userId
            val email = handler.email
            val optionalAccessible = handler.numericId
            // A null or blank userId counts as signed out and takes the else branch.
            if (customerUserId != null && customerUserId.isNotBlank()) {
                // The numeric id wins unless it is 0: userId "u7" with numericId 0 gives "u7",
                // with numericId 42 gives "42". That one id is then used for Braze, the saved
                // session, AppsFlyer, Mixpanel and RegistrationAnalytics.
                val appseeId = if (optionalAccessible == 0L) customerUserId else optionalAccessible.toString()
                Braze.Companion.getInstance(MainActivityRef).changeUser(appseeId)
                // The user is saved only when the stored current id differs, so repeated calls for
                // the same account leave the prefs alone.
                if (MainActivityRef.sessionManager().prefs.currentUserId() != appseeId) {
                    MainActivityRef.sessionManager().saveUser(appseeId, email, customerUserId)
                }
                AppsFlyerLib.getInstance().setCustomerUserId(appseeId)
                MainActivityRef.mixpanelAPI.identify(appseeId, true)
                RegistrationAnalytics.userId = appseeId
                RegistrationAnalytics.sessionCache = customerUserId
                RegistrationAnalytics.deviceId = MainActivityRef.mixpanelAPI.persistentIdentity.getDistinctId()
                // The login sync runs on the IO dispatcher in a fresh scope, so this branch
                // returns without waiting for it.
                CoroutineScope(Dispatchers.IO).launch(block = UserLoginSync(MainActivityRef, appseeId, null))
            } else {
                // Signed out: a stored user id is cleared, and Braze is switched to the anonymous
                // id only when one is stored; with none stored, Braze keeps its current user.
                if (!MainActivityRef.sessionManager().prefs.currentUserId().isNullOrEmpty()) {
                    UserPrefs.clearUserId(MainActivityRef.sessionManager().prefs)
                }

                val anonymousId = MainActivityRef.sessionManager().prefs.anonymousId()
                if (!anonymousId.isNullOrEmpty()) {
                    Braze.Companion.getInstance(MainActivityRef)
                        .changeUser(anonymousId)
                }
                CoroutineScope(Dispatchers.IO).launch(block = UserLogoutSync(MainActivityRef, null))
                AppsFlyerLib.getInstance().setCustomerUserId(null)
                RegistrationAnalytics.userId = null
                RegistrationAnalytics.sessionCache = null
                // deviceId is set from Mixpanel's distinct id in both branches, while userId and
                // sessionCache are cleared here.
                RegistrationAnalytics.deviceId = MainActivityRef.mixpanelAPI.persistentIdentity.getDistinctId()
            }
            Unit
        }
        10 -> TypeReference.a(captured as TypeReference, p1 as KTypeProjection?)
        11 -> h0_2.a(captured as h0_2, p1 as String?)
        16 -> {
            val ArticleDetailFragmentRef = captured as MenuFragment
            val menuItems = p1 as List<RawTerm>
            // With no pager adapter yet, the menu list is dropped; nothing keeps it for later.
            ArticleDetailFragmentRef.pagerAdapter?.items = menuItems
            ArticleDetailFragmentRef.pagerAdapter?.notifyDataSetChanged()

            Unit
        }
        18 -> {
            val ArticleDetailFragmentRef = captured as TextLinkStyles
            var s = p1 as AnnotatedString.Range<*>
            val annotation = s.item
            if (annotation is LinkAnnotation.Url && annotation.styles == null) {
                // A link annotation with no styles gets a copy carrying these styles; any other
                // annotation is returned as is.
                s.copy(item = LinkAnnotation.Url(annotation.url, ArticleDetailFragmentRef, annotation.linkInteractionListener))
            } else {
                // Clickable links follow the same rule as Url links; s is reassigned so the single
                // value below serves both the restyled and the untouched range.
                if (annotation is LinkAnnotation.Clickable && annotation.styles == null) {
                    s = s.copy(item = LinkAnnotation.Clickable(annotation.tag, ArticleDetailFragmentRef, annotation.linkInteractionListener))
                }
                s
            }
        }
        20 -> {
            val ArticleDetailFragmentRef = captured as TermsFragment
            // Only a Success result changes the screen; Loading, Error or null leave the list,
            // tabs and progress bar as they are.
            val result = p1 as Result<*>?
            if (result is Result.Success) {
                val terms = result.data as List<RawTerm>
                // The adapter gets the whole new list; after that the tab strip is hidden for zero
                // or one term, and the progress bar is hidden on any success.
                ArticleDetailFragmentRef.adapter?.items = terms
                ArticleDetailFragmentRef.adapter?.notifyDataSetChanged()
                (ArticleDetailFragmentRef.binding!!.g as TabLayout).visibility =
                    if (terms.size <= 1) View.GONE else View.VISIBLE
                (ArticleDetailFragmentRef.binding!!.f as ProgressBar).visibility = View.GONE
                // selectedTermId 0 means none was asked for. When the asked-for id is in the list,
                // the pager moves to its index and the id is reset to 0 so the move happens once;
                // when it is missing, the id is kept for a later result. Example: ids [4, 9, 12]
                // with selectedTermId 9 gives page 1.
                if (ArticleDetailFragmentRef.selectedTermId != 0) {
                    val tid = terms.indexOfFirst { it.id == ArticleDetailFragmentRef.selectedTermId }
                    if (tid != -1) {
                        (ArticleDetailFragmentRef.binding!!.i as ViewPager2).currentItem = tid
                        ArticleDetailFragmentRef.selectedTermId = 0
                    }

                }
            }
            Unit
        }
        21 -> {
            (captured as a0_2).c(p1)
            Unit
        }
        22 -> {
            val kotlin = captured as g2_2
            val p1Exception = p1 as Throwable
            // The new CancellationException carries p1 as its cause, so the original failure stays
            // reachable from the cancellation.
            val cancellations = CancellationException("Recomposer effect job completed")
                .also { it.initCause(p1Exception) }
            synchronized(kotlin.c) {
                val job = kotlin.d
                // With a job present the state moves to ShuttingDown and the job is cancelled with
                // the new exception; with none, the exception is stored and the state goes
                // straight to ShutDown.
                if (job != null) {
                    kotlin.u.j(null, d2_2.ShuttingDown)
                    job.a(cancellations)
                    kotlin.r = null
                    job.B(r0_2(21, kotlin, p1Exception))
                } else {
                    kotlin.e = cancellations
                    kotlin.u.j(null, d2_2.ShutDown)
                }
            }

            Unit
        }
        23 -> {
            val target = captured as n0_2
            if (p1 is g1.y_2) {
                p1.d(4)
            }
            target.d(p1)
            Unit
        }
        24 -> BannerView.c(captured as BannerView, p1 as Double?)
        25 -> {
            val mutable = captured as v2.j_2
            val request = p1 as v2.d0_2
            // A copy of the request with its first constructor argument set to null is passed
            // rather than the request itself; the branch returns the value of the result.
            val should = mutable.a(
                v2.d0_2(null, request.b, request.c, request.d, request.e)
            )
            should.value
        }
        26 -> {
            val ArticleDetailFragmentRef = captured as HistoryFragment
            val comment = p1 as List<HistoryItem>?
            ArticleDetailFragmentRef.items.clear()
            // searchQuery is reused as the label of the last header added; starting it empty makes
            // the first item always open a header.
            ArticleDetailFragmentRef.searchQuery = ""
            // A null or empty list shows the empty group; either way items was cleared above, so
            // no old rows remain.
            if (comment != null && comment.size != 0) {
                ArticleDetailFragmentRef.emptyGroup.visibility = View.GONE
                for (mutableList in comment) {
                    val dateInMillis = mutableList.readAt
                    val p = SimpleDateFormat("MMMM dd", Locale.getDefault())
                    val dayKey = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                    val today = dayKey.format(Date())
                    // Yesterday is taken as exactly 24 hours before now and reduced to its
                    // yyyyMMdd key, so labels are chosen by comparing calendar-day strings, not
                    // time spans.
                    val yesterday = dayKey.format(Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000))
                    // Only days other than today and yesterday get the "MMMM dd" text, a month
                    // name followed by a two-digit day.
                    val date = dayKey.format(Date(dateInMillis)).let {
                        when (it) {
                            today -> ArticleDetailFragmentRef.getString(R.string.today)
                            yesterday -> ArticleDetailFragmentRef.getString(R.string.yesterday)
                            else -> p.format(Date(dateInMillis))
                        }
                    }

                    // Every history row is set to view type 2, while the inserted headers use 1.
                    mutableList.viewType = 2

                    // A header row is inserted whenever the day changes.
                    if (ArticleDetailFragmentRef.searchQuery != date) {
                        // Example: items labelled Today, Today, Yesterday give header Today, two
                        // rows, header Yesterday, one row.
                        val entity = HistoryItem()
                        entity.viewType = 1
                        entity.header = date
                        ArticleDetailFragmentRef.searchQuery = date
                        ArticleDetailFragmentRef.items.add(entity)
                    }

                    ArticleDetailFragmentRef.items.add(mutableList)
                }
            } else {
                ArticleDetailFragmentRef.emptyGroup.visibility = View.VISIBLE
            }

            // entries lists postId for every row in display order, header rows included.
            ArticleDetailFragmentRef.entries = ArticleDetailFragmentRef.items.map { it.postId }
            // A copy of items is submitted, so a later clear of items does not alter the list the
            // adapter holds.
            ArticleDetailFragmentRef.mHistoryAdapter.submitList(ArticleDetailFragmentRef.items.toList())
            Unit
        }
        28 -> {
            val ArticleDetailFragmentRef = captured as NewsFragment
            val newsItem = p1 as NewsItem
            ArticleDetailFragmentRef.showNewsItem(newsItem, ArticleDetailFragmentRef.newsItems)
            Unit
        }
        8 -> {
            val LoginActivityRef = captured as z_2
            // A null reading sets nothing and returns false; true maps to On and false to Off, and
            // the branch returns true after f is called.
            val pair = (p1 as j1.f_2).a()
            if (pair != null) {
                val state = if (pair) r2.a_2.On else r2.a_2.Off
                LoginActivityRef.f(p2.v_2.I, state)
                true
            } else {
                false
            }
        }
        14 -> {
            val ArticleDetailFragmentRef = captured as ArticleViewModel
            val handler = p1 as Long
            // Id 0 skips the cache lookup and returns a LiveData already holding Loading.
            if (handler == 0L) {
                MutableLiveData<Any?>(Result.Loading)
            } else {
                val repository = ArticleDetailFragmentRef.repository
                // The call is only built to get the request URL, which keys the cached post.
                val postDetailsJson: retrofit2.Call<RawPostDetailsJsonData> =
                    repository.api.getPostDetailsJson("", 3, "android", handler)
                val postCache = repository.postCache
                val url = postDetailsJson.request().url().toString()
                // distinctUntilChanged stops a rewrite of the cached row with equal content from
                // emitting again; each emitted row then goes through PostDetailsMapper.
                postCache.dao.observeByUrl(url).distinctUntilChanged().map(PostDetailsMapper(postCache))
            }
        }
        5 -> {
            val LoginActivityRef = captured as SearchResultsViewModel
            val ids = p1 as List<Long>
            // The posts are loaded for the current user settings' id, and the branch returns
            // whatever loadPosts returns.
            LoginActivityRef.repository.loadPosts(LoginActivityRef.userSettings.current().id, ids)
        }
        13 -> {
            val ArticleDetailFragmentRef = captured as ArticleDetailFragment
            when (val result = (p1 as UiState).result) {
                is Result.Success -> {
                    ArticleDetailFragmentRef.mProgressBar.visibility = View.GONE
                    // An empty success hides the progress bar but leaves the previously submitted
                    // list in place.
                    if (!(result.data as Collection<*>).isEmpty()) {
                        ArticleDetailFragmentRef.mArticleDetailsAdapter.submitList(result.data as List<Nothing>)
                    }
                }
                is Result.Error -> ArticleDetailFragmentRef.mProgressBar.visibility = View.GONE
                is Result.Loading -> ArticleDetailFragmentRef.mProgressBar.visibility = View.VISIBLE
            }

            Unit
        }
        else -> {
            val ArticleDetailFragmentRef = captured as NewsViewModel
            val zoneOffset = p1 as FeedKey?
            val accountId = zoneOffset?.id
            // A null key or an empty id returns a MutableLiveData with no value, so observers get
            // nothing until a key with an id arrives.
            if (accountId != null && accountId.isNotEmpty()) {
                ArticleDetailFragmentRef.newsRepository.loadNews(accountId, zoneOffset.options)
            } else {
                MutableLiveData<Any?>()
            }
        }
}
