/*
 * Shows the notification center list and lets the user select and delete notifications in a
 * contextual action mode. onViewCreated binds the views and takes the activity-scoped
 * NotificationsViewModel. Each notifications emission from it goes through
 * NotificationsListHandler, and its loading flag drives the refresh spinner.
 * NotificationLongClickListener starts the action mode with this fragment as its callback;
 * toggleSelection then adds or removes entity ids in the adapter's selectedIds, and
 * onDestroyActionMode empties that list and redraws the rows it held. startTime, set by onReset,
 * is the base for the seconds sent by sendDurationEvent.
 */
package notifications

import magazine.MenuProviderImpl
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.PageTrackingAttributes
import app.analytics.ResettableConfig
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.NotificationEntity
import kotlinx.coroutines.launch

class NotificationsFragment: Fragment(), ActionMode.Callback, ResettableConfig {

    private lateinit var mRecyclerView: RecyclerView
    lateinit var mRecyclerViewAdapter: NotificationAdapter
    var viewModel: NotificationsViewModel? = null
    var listener: OnNotificationInteractionListener? = null

    // Item Selection
    var actionMode: ActionMode? = null
    /**
     * Set true by the long-click listener before it starts the action mode and false in
     * onDestroyActionMode, so later long presses only toggle rows.
     */
    var selecting = false        // Tracks when in selection mode
    var selectedIds = ArrayList<NotificationEntity>()

    // Empty State
    lateinit var emptyGroup: Group
    lateinit var refreshLayout: SwipeRefreshLayout

    /**
     * Milliseconds of elapsedRealtime; stays 0 until onReset runs.
     */
    private var startTime: Long = 0

    var notifications = emptyList<NotificationEntity>()

    override fun defaultConfig(): PageTrackingAttributes {
        return PageTrackingAttributes(
            current_url = "NotificationCenter",
            clean_url = "NotificationCenter",
            primary_category = "NotificationCenter",
            page_type = "notification"
        )
    }

    override fun onReset() {
        startTime = SystemClock.elapsedRealtime()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnNotificationInteractionListener; any other host makes
        // attaching fail with a RuntimeException.
        if (context is OnNotificationInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_home_notifications, container, false)
    }

    val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        }

        // Only the toolbar home button is handled, as a back press; returning false for other ids
        // leaves them to the other menu providers.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                android.R.id.home -> {
                    activity?.onBackPressed()
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both providers follow the view lifecycle and are active only while it is RESUMED, so
        // they go away when the view is destroyed.
        requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
        requireActivity().addMenuProvider(MenuProviderImpl(this, 1), viewLifecycleOwner, Lifecycle.State.RESUMED)

        activity?.let { activity ->
            // Bind Views
            mRecyclerView = view.findViewById(R.id.recycler_view)
            emptyGroup = view.findViewById(R.id.empty_group)
            refreshLayout = view.findViewById(R.id.refresh_layout)

            // Setup ViewModel
            viewModel = ViewModelProvider(activity).get(NotificationsViewModel::class.java)

            refreshLayout.setOnRefreshListener(HomeNotificationsRefreshListener(this))

            // Setup RecyclerView
            val layoutManager = LinearLayoutManager(context)
            mRecyclerView.layoutManager = layoutManager
            mRecyclerViewAdapter = NotificationAdapter(activity, this, Glide.with(this))
            mRecyclerView.adapter = mRecyclerViewAdapter

            // Pagination
            mRecyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
                override fun loadMoreItems() {
                }
            })

            //region Observers
            viewModel?.notifications?.observe(viewLifecycleOwner) {
                NotificationsListHandler(this, 0).invoke(it)
            }

            viewModel?.loading?.observe(viewLifecycleOwner) {
                refreshLayout.isRefreshing = it
            }

            viewModel?.let {
                val unreadCount = it.unreadCount
                // unreadCount is the switchMap input for the view model's notifications, so
                // raising it re-queries the local store: from 0 it becomes 50 and
                // localNotifications(50) replaces localNotifications(0). A null value is left
                // alone.
                unreadCount.value?.let { count -> unreadCount.value = count + 50 }
            }

            //endregion
        }
    }

    /**
     * Sends the duration event of the notification center.
     */
    fun sendDurationEvent() {
        viewModel?.apply {
            // Integer division truncates, e.g. 12,900 ms since startTime gives 12.
            val loadDurationSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000
            analytics.s(
                -1L, "", "", "NotificationCenter", "", "", "", "", "", "NotificationCenter",
                loadDurationSeconds, -1, "NotificationCenter", "notification", null
            )
        }
    }

    //region Item Selection
    fun toggleSelection(notificationEntity: NotificationEntity) {
        // Only acts while an action mode exists; the adapter's selectedIds holds entity ids, not
        // entities.
        val am = actionMode
        if (am != null) {
            if (mRecyclerViewAdapter.selectedIds.contains(notificationEntity.entityId)) {
                mRecyclerViewAdapter.selectedIds.remove(notificationEntity.entityId)
            } else {
                mRecyclerViewAdapter.selectedIds.add(notificationEntity.entityId)
            }

            // Update count text
            if (mRecyclerViewAdapter.selectedIds.size > 0) {
                am.title = mRecyclerViewAdapter.selectedIds.size.toString()
            } else {
                // Removing the last selection clears the title and finishes the mode, which runs
                // onDestroyActionMode and ends selecting.
                am.title = ""
                am.finish()
            }

            // Redraw the toggled item
            for (i in 0 until mRecyclerViewAdapter.itemCount) {
                val currentItem = mRecyclerViewAdapter.currentList[i] as NotificationEntity
                if (currentItem.entityId == notificationEntity.entityId) {
                    mRecyclerViewAdapter.notifyItemChanged(i)
                    break
                }
            }
        }
    }
    //endregion

    //region Action Mode
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.notifications_select, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // False tells the framework the menu was not changed.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete -> {
                viewModel?.let {
                    // This captures the current list object; finish() below leads to
                    // onDestroyActionMode, which assigns a fresh list to the adapter instead of
                    // changing this one, so the delete still sees the selection.
                    val ids = mRecyclerViewAdapter.selectedIds
                    val repository = it.repository
                    // Runs on the repository's own scope and IO dispatcher, not the fragment
                    // lifecycle, so the delete is not cancelled when the view goes away; the
                    // action mode is finished without waiting for it.
                    repository.scope.launch(repository.ioDispatcher) {
                        repository.deleteNotifications(ids)
                    }
                }
                actionMode?.finish()
                return true
            }
        }
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Clearing both lets the next long press start a new action mode.
        actionMode = null
        selecting = false

        // Copy list because adapter.selectedIds will be cleared
        val selectedIds = ArrayList<Any?>(mRecyclerViewAdapter.selectedIds)
        mRecyclerViewAdapter.selectedIds = ArrayList<Any?>()

        // Reset any selected items to default state.
        for (i in 0 until mRecyclerViewAdapter.itemCount) {
            if (selectedIds.contains((mRecyclerViewAdapter.currentList[i] as NotificationEntity).entityId)) {
                mRecyclerViewAdapter.notifyItemChanged(i)
            }
        }
    }
    //endregion
}
