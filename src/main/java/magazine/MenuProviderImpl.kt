/*
 * Supplies the options menus of three screens from one class: kind 0 serves
 * MagazineDetailFragment, 1 serves NotificationsFragment and any other value serves
 * HistoryFragment. onCreateMenu inflates that screen's menu and adjusts its items.
 * onMenuItemSelected casts host to the same type and maps item ids to actions: bookmarking and
 * sharing an edition, bulk notification tasks launched on a repository's scope, opening settings
 * or live video, and clearing history. host is cast without a check, so a kind paired with another
 * fragment type throws ClassCastException.
 */
package magazine

import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import kotlinx.coroutines.launch

import history.HistoryFragment
import notifications.HomeNotificationsRefreshListener
import notifications.NotificationSettingsFragment
import notifications.NotificationsFragment
import app.repository.BulkActionTask
import app.bridge3.ReadStateQuery
import db.CursorUtil
import util.Logger2
import app.textformat.DeviceUtils

import com.google.firebase.messaging.FirebaseMessaging
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

import java.util.Calendar

class MenuProviderImpl(val host: Fragment, val kind: Int) : MenuProvider {
    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        when (kind) {
            0 -> {
                inflater.inflate(R.menu.magazine_detail_menu, menu)
                val menuItem = menu.findItem(R.id.menu_item_bookmark)
                // The icon follows flag as it is when the menu is built.
                val isBookmarked = (host as MagazineDetailFragment).flag
                if (isBookmarked) {
                    menuItem.setIcon(R.drawable.ic_home_page_bookmarked)
                } else {
                    menuItem.setIcon(R.drawable.ic_home_page_bookmark)
                }
            }
            1 -> {
                inflater.inflate(R.menu.notifications_menu, menu)
                val item = menu.findItem(R.id.debug_unseen_all)
                val item2 = menu.findItem(R.id.debug_fcm_token)
                val item3 = menu.findItem(R.id.debug_live)
                // findItem returns null for an id the menu lacks, hence ?.; these items stay
                // hidden, yet onMenuItemSelected still handles their ids.
                item?.isVisible = false
                item2?.isVisible = false
                item3?.isVisible = false
            }
            else -> inflater.inflate(R.menu.history_menu, menu)
        }
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (kind) {
            0 -> {
                val h = host as MagazineDetailFragment
                when (item.itemId) {
                    R.id.menu_item_bookmark -> {
                        // When already bookmarked, the bookmark row's flag is cleared on the
                        // repository's scope. Otherwise the edition is bookmarked in group 0.
                        if (h.flag) {
                            val repository = h.mViewModel.repository
                            repository.scope.launch(
                                repository.ioDispatcher,
                                block = { Logger2.runInDatabase(repository.bookmarkDao.db, false, true, ReadStateQuery(repository.session.currentAccount.updatedAt, h.editionId, 4)) },
                            )
                        } else {
                            // Unlike the removal above, this call is made directly instead of
                            // being launched on the repository's scope.
                            h.mViewModel.repository.updateBookmark(0, h.editionId)
                        }
                    }
                    R.id.menu_item_share -> {
                        // Both share events are logged even when there is no article to share.
                        val interactionEvents = mutableListOf<String>().apply {
                            add("ShareClick_MagazineDetailPage")
                            add("ShareClick_Total")
                        }
                        h.appState.logEvents(interactionEvents)
                        val article = h.article
                        // With a null article nothing happens beyond the event logging.
                        article?.let {
                            h.listViewModel.logAction(2, Calendar.getInstance().timeInMillis)
                            // The subject and the first line of the text both read "title
                            // (date)", for example "Headline (2024-05-01)".
                            val timeSeconds = CursorUtil.convertTimestamp(it.publishTime)
                            // orEmpty puts an empty string in place of a missing title or URL
                            // instead of "null", so a null title gives a subject that starts with
                            // a space.
                            val title = it.title.orEmpty()
                            val link = it.url.orEmpty()
                            val downloadTitle = h.getString(R.string.download_title)
                            val intent = Intent(Intent.ACTION_SEND)

                            intent.type = "text/plain"
                            // The text is the encoded title, time and link, then a blank line, the
                            // localized download title and a fixed URL.
                            intent.putExtra(
                                Intent.EXTRA_TEXT, DeviceUtils.encode("$title ($timeSeconds)\n \n$link").asText() +
                                    "\n \n" + downloadTitle + " https://download.example/DownloadApp"
                            )
                            intent.putExtra(Intent.EXTRA_SUBJECT, "$title ($timeSeconds)")
                            // Shown through a chooser and started for a result with request code
                            // 11, which comes back to the host's onActivityResult.
                            h.startActivityForResult(
                                Intent.createChooser(intent, h.getString(R.string.share_article_chooser)),
                                11
                            )
                        }
                    }
                    else -> Unit
                }
            }
            1 -> {
                val fragment = host as NotificationsFragment
                when (item.itemId) {
                    R.id.clear_all -> {
                        // Without a view model nothing happens; the three bulk tasks differ only
                        // in their first argument and all run on repository.dispatcher.
                        fragment.viewModel?.let {
                            val repository = it.repository
                            repository.scope.launch(
                                repository.dispatcher,
                                block = BulkActionTask(1, null, repository),
                            )
                        }
                    }
                    R.id.manage -> {
                        val activity = fragment.activity
                        // Settings open only from HomeActivity; the tag and the back-stack entry
                        // share one name, and Back pops this transaction.
                        if (activity is HomeActivity) {
                            val homeActivity = activity
                            val fragmentManager = homeActivity.supportFragmentManager
                            val fragmentTransaction = fragmentManager.beginTransaction()
                            fragmentTransaction.setReorderingAllowed(true)
                            // open-fragment transition
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            fragmentTransaction.replace(
                                R.id.fragment_container_outside,
                                NotificationSettingsFragment::class.java,
                                null,
                                "NotificationSettingFragment",
                            )
                            fragmentTransaction.addToBackStack("NotificationSettingFragment")
                            fragmentTransaction.commit()
                        }
                    }
                    R.id.mark_read_all -> {
                        fragment.viewModel?.let {
                            val repository = it.repository
                            repository.scope.launch(
                                repository.dispatcher,
                                block = BulkActionTask(3, null, repository),
                            )
                        }
                    }
                    R.id.debug_unseen_all -> {
                        fragment.viewModel?.let {
                            val repository = it.repository
                            repository.scope.launch(
                                repository.dispatcher,
                                block = BulkActionTask(5, null, repository),
                            )
                        }
                    }
                    R.id.debug_fcm_token -> {
                        // The token is fetched asynchronously, and
                        // HomeNotificationsRefreshListener receives the completed task.
                        FirebaseMessaging.getInstance().token.addOnCompleteListener(
                            HomeNotificationsRefreshListener(
                                fragment,
                            ),
                        )
                    }
                    R.id.debug_live -> {
                        val title = fragment.getString(R.string.live)
                        val activity = fragment.activity
                        if (activity is HomeActivity) {
                            // Opened only from HomeActivity, with the localized live title.
                            activity.openLiveVideo(title)
                        }
                    }
                }
            }
            else -> {
                when (item.itemId) {
                    R.id.clear_all -> {
                        // Only clear_all is handled here, launching the tracking repository's bulk
                        // task on its dispatcher.
                        val repository = (host as HistoryFragment).historyViewModel.trackingRepository
                        repository.scope.launch(
                            repository.dispatcher,
                            block = BulkActionTask(0, null, repository),
                        )
                    }
                }
            }
        }
        // Every selection counts as handled, including ids that no branch matches, so the menu
        // host stops looking for another handler.
        return true
    }
}
