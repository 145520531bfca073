/*
 * Builds and runs the TV preference center screen: it inflates the layout, styles the views from
 * the stored UI config, lists the consent groups and shows the chosen group's details in a child
 * fragment. When the stored preference center data is valid, setup waits for a sync callback
 * behind a progress bar; otherwise it runs at once from onViewCreated. Setup loads the config and
 * the SDK, then applyUiProperties styles every button, picks the saved group list and builds the
 * adapter. D-pad keys and focus changes then flow through onKey, onFocusChange and handleDpadKey,
 * which either move focus inside this screen or pass a numeric code to navigationListener.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.graphics.toColorInt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.TextProperty

import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.Event.UiEventListener
import com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.Preferences.ProfilePreferences
import com.lansano.otpublishers.headless.Internal.authenticatedconsent.ConsentFlowHandler
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.UI.Helper.ConsentButtonHelper
import com.lansano.otpublishers.headless.UI.Helper.UIHelper
import com.lansano.otpublishers.headless.UI.TVUI.adapter.TvAccessibilityDelegate
import com.lansano.otpublishers.headless.UI.TVUI.adapter.TvGroupAdapter
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVDataUtils
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.UIProperty
import com.lansano.otpublishers.headless.cmp.CmpPreferenceUtils
import com.lansano.otpublishers.headless.cmp.api.SyncWorkObserver
import com.lansano.otpublishers.headless.cmp.ui.datamodels.CmpUiConfig
import com.lansano.otpublishers.headless.cmp.ui.tv.TvButtonRegistry
import com.lorlevex.news.R

import d4.ViewTagHolder

import util.Logger2
import lq.CursorUtil
import app.dispatch2.HtmlUtils
import app.util4.AppUtils
import c2.AnimationHost

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as key and focus listener for its own buttons, so every key press on those buttons
 * reaches onKey and every focus change reaches onFocusChange.
 */
class TvPreferenceCenterFragment : Fragment(),
    View.OnKeyListener, View.OnFocusChangeListener {

    /**
     * Cached in onCreate and used in place of getActivity(); onCreateView dereferences it with !!,
     * so the fragment must be attached before its view is created.
     */
    private var activity: FragmentActivity? = null
    /**
     * Created lazily in setupPreferenceCenter from the application context when the host has not
     * set one, then handed to each detail fragment and to the close actions.
     */
    private var otPublishersSdk: OTPublishersHeadlessSDK? = null
    /**
     * Receives the numeric navigation codes sent by onKey and handleDpadKey; several paths use !!,
     * so it must be set before the user can press those keys.
     */
    var navigationListener: TvMainFragment? = null
    /**
     * Passed to the close actions and copied into every detail fragment; showGroupDetails requires
     * it to be non-null.
     */
    var otEventListener: UiEventListener? = null

    private var confirmButton: Button? = null
    private var acceptAllButton: Button? = null
    private var rejectAllButton: Button? = null
    private var closeButton: Button? = null
    private var groupList: RecyclerView? = null
    private var mainLayout: RelativeLayout? = null
    private var buttonLayout: LinearLayout? = null
    private var buttonDivider: View? = null
    private var closeIconText: TextView? = null
    private var backButton: ImageButton? = null
    private var closeIconButton: ImageButton? = null
    private var navigationTitle: TextView? = null

    /**
     * The detail fragment most recently created by showGroupDetails; key handlers that move focus
     * into the details use !!, so a group must have been shown first.
     */
    private var detailFragment: TvConsentFragment? = null
    /**
     * Built in applyUiProperties only when the group list has at least one entry; onKey,
     * selectGroup and handleDpadKey dereference it with !!.
     */
    private var groupAdapter: TvGroupAdapter? = null
    /**
     * Focus helper views that stay hidden unless TV accessibility is on; each gets a
     * TvFocusForwarder with its own index in onCreateView.
     */
    private var focusRedirector: View? = null
    private var focusBridgeRight: View? = null
    /**
     * Mirrors the adapter's selected row; set from the saved argument on setup and from
     * selectGroup when the selection changes.
     */
    private var focusedPosition: Int = 0

    private var uiProperty: UIProperty? = null
    private var preferenceData: CmpUiConfig? = null
    /**
     * The value returned by TvButtonRegistry.setupButtons, kept only so later key handlers can
     * pass it back to TvButtonRegistry.requestFocusOnButtons.
     */
    private var groups: List<Any?> = emptyList()
    /**
     * Late-initialised in onCreateView; onViewCreated and setupPreferenceCenter touch it, so the
     * view must be created before either runs.
     */
    private lateinit var progressBar: LinearLayout
    private var focusBridgeLeft: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cached here so onCreateView and the setup code can use the host activity without calling
        // getActivity() again.
        activity = getActivity()
    }

    /**
     * Inflates the layout, binds every view field and wires the key and focus listeners; the !!
     * calls mean the layout must contain all six button ids.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Throws if onCreate found no activity.
        val mContext: Context = activity!!

        // When CommonUtils.shouldWrapTheme returns true the inflater is cloned with an AppCompat
        // Light NoActionBar theme wrapper, so the layout inflates under that theme; otherwise the
        // given inflater is used unchanged.
        val vi = if (CommonUtils.shouldWrapTheme(mContext))
            inflater.cloneInContext(
                ContextThemeWrapper(
                    mContext,
                    R.style.Theme_AppCompat_Light_NoActionBar
                )
            )
                .inflate(R.layout.fragment_ot_tv_pc, container, false)
        else inflater.inflate(R.layout.fragment_ot_tv_pc, container, false)

        // Fixed size is declared because the list's own dimensions do not depend on its rows; a
        // layout manager is attached only while an activity is available.
        groupList = vi.findViewById(R.id.tv_grp_list)
        groupList?.let { list ->
            list.setHasFixedSize(true)
            if (getActivity() != null) {
                list.layoutManager = LinearLayoutManager(getActivity())
            }
        }

        confirmButton = vi.findViewById(R.id.tv_btn_confirm)
        acceptAllButton = vi.findViewById(R.id.tv_btn_accept_pc)
        rejectAllButton = vi.findViewById(R.id.tv_btn_reject_pc)
        closeButton = vi.findViewById(R.id.ot_tv_pc_close_button)
        mainLayout = vi.findViewById(R.id.ot_pc_main)
        buttonLayout = vi.findViewById(R.id.tv_btn_layout)
        closeIconButton = vi.findViewById(R.id.ot_tv_pc_close)
        closeIconText = vi.findViewById(R.id.ot_tv_close_icon_text)
        backButton = vi.findViewById(R.id.ot_pc_tv_back)
        navigationTitle = vi.findViewById(R.id.ot_tv_pc_navigation_layer_title)
        buttonDivider = vi.findViewById(R.id.ot_pc_button_div)
        focusRedirector = vi.findViewById(R.id.pc_focus_redirector)
        focusBridgeRight = vi.findViewById(R.id.accessibility_focus_bridge_right)
        focusBridgeLeft = vi.findViewById(R.id.accessibility_focus_bridge_left)
        progressBar = vi.findViewById(R.id.ot_progress_pc)

        // Assigns each icon button's own id as its Logger2 focus target before the
        // accessibility-only targets are set.
        backButton?.let {
            Logger2.setNextFocusTarget(it, R.id.ot_pc_tv_back)
        }
        closeIconButton?.let {
            Logger2.setAlternateFocusTarget(it, R.id.ot_tv_pc_close)
        }
        // Only with TV accessibility on are the three focus helper views shown and the three
        // action buttons pointed at the right-hand bridge, giving a screen reader a stop beside
        // the buttons.
        if (activity?.let { AccessibilityHelper.isTvAccessibilityEnabled(it) } == true) {
            focusRedirector?.visibility = View.VISIBLE
            focusBridgeRight?.visibility = View.VISIBLE
            focusBridgeLeft?.visibility = View.VISIBLE

            acceptAllButton?.let {
                Logger2.setNextFocusTarget(it, R.id.accessibility_focus_bridge_right)
            }
            rejectAllButton?.let {
                Logger2.setNextFocusTarget(it, R.id.accessibility_focus_bridge_right)
            }
            confirmButton?.let {
                Logger2.setNextFocusTarget(it, R.id.accessibility_focus_bridge_right)
            }
        }

        // The same listener pair serves all six buttons; both callbacks branch on view.id to tell
        // them apart.
        confirmButton!!.setOnKeyListener(this)
        acceptAllButton!!.setOnKeyListener(this)
        rejectAllButton!!.setOnKeyListener(this)
        closeButton!!.setOnKeyListener(this)
        closeIconButton!!.setOnKeyListener(this)
        backButton!!.setOnKeyListener(this)
        confirmButton!!.onFocusChangeListener = this
        acceptAllButton!!.onFocusChangeListener = this
        rejectAllButton!!.onFocusChangeListener = this
        closeButton!!.onFocusChangeListener = this
        closeIconButton!!.onFocusChangeListener = this
        backButton!!.onFocusChangeListener = this
        // Indices 0, 1 and 2 select which helper view the forwarder handles; the helpers use no
        // other listener.
        focusRedirector?.onFocusChangeListener = TvFocusForwarder(this, 0)
        focusBridgeRight?.onFocusChangeListener = TvFocusForwarder(this, 1)
        focusBridgeLeft?.onFocusChangeListener = TvFocusForwarder(this, 2)

        return vi
    }

    /**
     * Restyles a button on focus gain or loss; the checks are separate ifs, so each id matches at
     * most one branch.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {

        if (v.id == R.id.tv_btn_confirm) {
            ConsentButtonHelper.updateButtonFocusStyle(hasFocus, confirmButton, uiProperty?.confirmMyChoiceProperty)
        }
        if (v.id == R.id.tv_btn_reject_pc) {
            ConsentButtonHelper.updateButtonFocusStyle(hasFocus, rejectAllButton, uiProperty?.rejectAllButtonProperty)
        }
        if (v.id == R.id.tv_btn_accept_pc) {
            ConsentButtonHelper.updateButtonFocusStyle(hasFocus, acceptAllButton, uiProperty?.acceptAllButtonProperty)
        }
        // The close button reads its style from closeProperty: with showAsLink true it gets the
        // link focus style, using the button text colour over the page background; in every other
        // case, including a missing uiProperty, it gets the normal button focus style, with a null
        // property when none exists.
        if (v.id == R.id.ot_tv_pc_close_button) {
            val isPcCloseButton = uiProperty?.closeProperty
            val isPcCloseButtonEnabled =
                uiProperty?.let { isPcCloseButton?.let { closeButton -> closeButton.showAsLink } }
            val buttonProperty = if (uiProperty != null && isPcCloseButton != null)
                isPcCloseButton.buttonProperty
            else
                null

            if (uiProperty != null && isPcCloseButton != null && isPcCloseButtonEnabled == true) {
                if (buttonProperty != null) {
                    ConsentButtonHelper.updateLinkButtonFocusStyle(
                        hasFocus, closeButton!!, buttonProperty,
                        buttonProperty.textColor,
                        uiProperty?.backgroundColor
                    )
                }
            } else {
                ConsentButtonHelper.updateButtonFocusStyle(hasFocus, closeButton, buttonProperty)
            }
        }
        // The close icon and back button have no style of their own and borrow the confirm
        // button's property; nothing changes before uiProperty is loaded.
        if (v.id == R.id.ot_tv_pc_close) {
            uiProperty?.confirmMyChoiceProperty?.let {
                applyButtonFocusStyle(
                    closeIconButton!!,
                    hasFocus,
                    it
                )
            }
        }
        if (v.id == R.id.ot_pc_tv_back) {
            uiProperty?.confirmMyChoiceProperty?.let {
                applyButtonFocusStyle(
                    backButton!!,
                    hasFocus,
                    it
                )
            }
        }
    }

    // The navigation codes compared below are the values returned by ConsentButtonHelper.getNavigationKey.
    override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {

        // Code 21 on the confirm button sends navigation code 14 but returns false, so the key
        // still continues through normal handling.
        if (view.id == R.id.tv_btn_confirm
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 21
        ) {
            navigationListener!!.handleNavigation(14)
        }
        // Code 24 on any of the three action buttons moves focus into the detail fragment and
        // consumes the key.
        if (
            view.id == R.id.tv_btn_confirm
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 24
        ) {
            detailFragment!!.requestInitialFocus()
            return true
        }
        if (
            view.id == R.id.tv_btn_accept_pc
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 24
        ) {
            detailFragment!!.requestInitialFocus()
            return true
        }
        if (
            view.id == R.id.tv_btn_reject_pc
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 24
        ) {
            detailFragment!!.requestInitialFocus()
            return true
        }
        if (
            view.id == R.id.tv_btn_accept_pc
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 21
        ) {
            navigationListener!!.handleNavigation(21)
        }
        if (view.id == R.id.tv_btn_reject_pc
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 21
        ) {
            navigationListener!!.handleNavigation(22)
        }
        // Back is handled for every view with this listener, only on ACTION_UP, so the down event
        // passes through and one press sends code 23 once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.action == KeyEvent.ACTION_UP) {
                navigationListener?.handleNavigation(23)
            }
        }
        // The close icon and the text close button send the same close event data but different
        // event names, so listeners can tell a close from continuing without accepting.
        if (view.id == R.id.ot_tv_pc_close
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 21
        ) {
            ConsentButtonHelper.handleCloseAction(
                getActivity(),
                otPublishersSdk,
                otEventListener,
                "PREFERENCE_CENTER_CLOSE",
                TVDataUtils.getCloseEventData()
            )
        }
        if (view.id == R.id.ot_tv_pc_close_button
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 21
        ) {
            ConsentButtonHelper.handleCloseAction(
                getActivity(),
                otPublishersSdk,
                otEventListener,
                "PREFERENCE_CENTER_CONTINUE_WITHOUT_ACCEPTING",
                TVDataUtils.getCloseEventData()
            )
        }

        if (view.id == R.id.ot_pc_tv_back
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 21
        ) {
            navigationListener!!.handleNavigation(23)
        }

        // Code 26 on either close control returns focus to the action button row set up by
        // TvButtonRegistry.
        if ((view.id == R.id.ot_tv_pc_close
                    || view.id == R.id.ot_tv_pc_close_button)
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 26
        ) {
            TvButtonRegistry.requestFocusOnButtons(groups)
            return true
        }

        // With code 24 on a close control, focus jumps to the back button unless a screen reader
        // runs on a television from the manufacturer named below; then the key returns false and
        // goes to the default handler. A null activity also leaves the flag false.
        var shouldMoveToGroupList = false
        if ((view.id == R.id.ot_tv_pc_close
                    || view.id == R.id.ot_tv_pc_close_button)
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 24
        ) {
            val mContext = activity
            if (mContext != null) {
                val accessibilityManager =
                    mContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                // Focus is not moved when a screen reader runs on an Amazon TV device
                val isAmazonTvWithScreenReader = accessibilityManager.isEnabled
                        && (mContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager)
                    .currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
                        && Build.MANUFACTURER.equals("Amazon", ignoreCase = true)
                shouldMoveToGroupList = !isAmazonTvWithScreenReader
            }
        }
        if (shouldMoveToGroupList) {
            backButton!!.requestFocus()
            return true
        }

        // Code 22 on the back button uses the same screen-reader test before moving focus right.
        var shouldMoveToPc = false
        if (view.id == R.id.ot_pc_tv_back
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 22
        ) {
            val mContext = activity
            if (mContext != null) {
                val accessibilityManager =
                    mContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                val isAmazonTvWithScreenReader = accessibilityManager.isEnabled
                        && (mContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager)
                    .currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
                        && Build.MANUFACTURER.equals("Amazon", ignoreCase = true)
                shouldMoveToPc = !isAmazonTvWithScreenReader
            }
        }
        // Focus goes to the first visible target: close icon, then close button, then the action
        // button row. Example: icon hidden and close button shown gives focus to the close button.
        if (shouldMoveToPc) {
            if (closeIconButton != null && closeIconButton?.visibility == View.VISIBLE) {
                closeIconButton!!.requestFocus()
            } else if (closeButton != null && closeButton?.visibility == View.VISIBLE) {
                closeButton!!.requestFocus()
            } else {
                TvButtonRegistry.requestFocusOnButtons(groups)
            }
            return true
        }

        // Code 26 on the back button only redraws the group list, which lets the adapter apply
        // focus to its rows again.
        if (view.id == R.id.ot_pc_tv_back
            && ConsentButtonHelper.getNavigationKey(keyCode, keyEvent) == 26
        ) {
            groupAdapter!!.notifyDataSetChanged()
            return true
        }
        // Any other key or view is left to the default handling.
        return false
    }

    /**
     * Decides whether setup waits for sync; super is called after the branch, and the back-button
     * runnable is queued last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ConsentButtonHelper.prepareView(activity, view)
        val context = requireContext()
        val isPcDataValid = CmpPreferenceUtils.isPcDataValid(context)
        // With valid preference center data, the main layout is hidden behind the progress bar and
        // setupPreferenceCenter runs only from the sync callback, which ignores its Boolean; the
        // observer is tied to viewLifecycleOwner, so it stops with the view.
        if (isPcDataValid) {
            val onSyncCompleteAction = { _: Boolean? ->
                setupPreferenceCenter(view)
            }
            progressBar.visibility = View.VISIBLE
            mainLayout?.visibility = View.GONE
            val handlerContext = requireContext()
            val handler =
                ConsentFlowHandler(handlerContext, 2)
            val viewLifecycleOwner = viewLifecycleOwner
            handler.observeSyncWork(
                handlerContext, viewLifecycleOwner,
                SyncWorkObserver(
                    handler, CmpPreferenceUtils.environment,
                    otPublishersSdk,
                    onSyncCompleteAction
                )
            )
        } else {
            // Without valid data, setup runs at once, before super.onViewCreated.
            progressBar.visibility = View.GONE
            mainLayout!!.visibility = View.VISIBLE
            setupPreferenceCenter(view)
        }
        super.onViewCreated(view, savedInstanceState)
        // View.post queues the runnable on the UI thread, so it runs after this method and the
        // current layout pass, not inline.
        backButton!!.post(AccessibilityFocusRunnable(this, 0))
    }

    /**
     * Returns a new array with synthetic rows in front of the stored groups: the alert notice
     * first, then an optional partners row. Example: three groups with showPartnersLink true gives
     * five rows, with groups at indices 2 to 4.
     */
    private fun buildGroupList(allGroups: JSONArray): JSONArray {
        val alertNoticeObject = JSONObject()
        val groupsWithAlert = JSONArray()
        try {
            alertNoticeObject.put(
                "groupName",
                uiProperty!!.titleTextProperty.g as String?
            )
            alertNoticeObject.put("groupDescription", uiProperty!!.descriptionTextProperty.g as String?)
            alertNoticeObject.put("isAlertNotice", true)
            groupsWithAlert.put(alertNoticeObject)

            // The partners row has an empty description and is marked IS_PARTNERS_LINK instead of
            // isAlertNotice, so the adapter can tell the row kinds apart.
            if (preferenceData!!.showPartnersLink) {
                val partnerNoticeObject = JSONObject()
                partnerNoticeObject.put(
                    "groupName",
                    (uiProperty?.partnersLinkProperty?.c as TextProperty?)?.g as String?
                )
                partnerNoticeObject.put("groupDescription", "")
                partnerNoticeObject.put("IS_PARTNERS_LINK", true)
                groupsWithAlert.put(partnerNoticeObject)
            }
            // Groups are appended by index in stored order; if a put throws, the original array is
            // returned without the synthetic rows.
            for (i in 0 until allGroups.length()) {
                groupsWithAlert.put(allGroups.getJSONObject(i))
            }
            return groupsWithAlert
        } catch (e: JSONException) {
            OTLogger.logError(
                "OneTrust",
                "Exception while setting alert notice text, err : $e"
            )
        }
        return allGroups
    }

    /**
     * Reveals the main layout, then loads the config, creates the SDK if needed and styles the
     * screen, only when the "OT_PC" UI data exists; otherwise the layout stays visible but
     * unstyled and empty.
     */
    private fun setupPreferenceCenter(v: View) {
        progressBar.visibility = View.GONE
        mainLayout?.visibility = View.VISIBLE
        if (UIHelper.hasUiData(activity, "OT_PC")
        ) {
            preferenceData = CursorUtil.loadUiConfig(requireContext())
            uiProperty = preferenceData?.uiProperty

            val context = requireContext().applicationContext
            // The SDK is created only once per fragment, so a host-supplied instance is never
            // replaced.
            if (null != context && otPublishersSdk == null) otPublishersSdk = OTPublishersHeadlessSDK(context)
            applyUiProperties()
        }
    }

    /**
     * Shows the divider only when the confirm button is visible together with at least one of the
     * other two. Example: confirm visible, accept gone, reject visible shows it; with confirm gone
     * it is hidden whatever the others show.
     */
    private fun updateDividerVisibility(
        confirmButton: Button,
        allowAllButton: Button,
        rejectAllButton: Button
    ) {
        if (confirmButton.visibility == View.VISIBLE
            && (allowAllButton.visibility == View.VISIBLE
                    || rejectAllButton.visibility == View.VISIBLE)
        ) {
            buttonDivider?.visibility = View.VISIBLE
            buttonDivider?.setBackgroundColor(
                com.bumptech.glide.c_2.f(
                    Color.GRAY,
                    uiProperty?.descriptionTextProperty?.e as String?
                )
            )
        } else {
            buttonDivider?.visibility = View.GONE
        }
    }

    /**
     * Uses the description text colour string as the focus highlight when it is non-empty,
     * otherwise "#808080", and passes it with the button property to the shared icon styling.
     */
    private fun applyButtonFocusStyle(
        view: ImageView
        , hasFocus: Boolean,
        buttonProperty: ButtonProperty?
    ) {
        val focusHighlightColor = if (!(uiProperty?.descriptionTextProperty?.e as String?).isNullOrEmpty())
            uiProperty?.descriptionTextProperty?.e as String?
        else
            "#808080"
        ConsentButtonHelper.updateIconFocusStyle(hasFocus, buttonProperty, view, focusHighlightColor)
    }

    /**
     * Creates a new detail fragment for the group, fills it with this screen's listener, SDK and
     * config, and swaps it into the detail container; a null group does nothing.
     */
    fun showGroupDetails(groupData: JSONObject?) {
        if (groupData != null) {
            val listener = otEventListener!!
            val fragment = TvConsentFragment()
            val bundle = Bundle()
            bundle.putString("GroupDetails", "GroupDetails")
            fragment.arguments = bundle
            // Already shown group details are refreshed with the new data
            val hadGroupDetails = fragment.groupDetails != null
            fragment.groupDetails = groupData
            if (hadGroupDetails) {
                fragment.refreshGroupDetails()
            }
            fragment.otEventListener = listener
            fragment.actionListener = this
            fragment.otPublishersSdk = otPublishersSdk
            fragment.preferenceData = preferenceData
            fragment.uiProperty = preferenceData?.uiProperty
            // Stored before the transaction so key handlers reach the newest fragment even before
            // the commit runs.
            detailFragment = fragment

            val transaction = childFragmentManager.beginTransaction()

            // Each call replaces the container and adds a child back-stack entry, and commit()
            // runs later on the main thread.
            transaction.replace(R.id.ot_pc_detail_container, detailFragment!!, null)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    /**
     * Always shows the details, but changes the adapter selection only for a real position that
     * differs from the current one. Example: reselecting row 2 while row 2 is selected reloads the
     * details and leaves the selection alone.
     */
    fun selectGroup(groupData: JSONObject?, position: Int) {
        showGroupDetails(groupData)
        if (position != RecyclerView.NO_POSITION && position != groupAdapter!!.selectedPosition) {
            groupAdapter!!.selectedPosition = position
            focusedPosition = position
        }
    }

    /**
     * Registers a resume observer on the current detail fragment, if any, and saves the position
     * where the next setup reads it.
     */
    fun setFocusedItem(position: Int) {
        if (detailFragment != null) {
            val lifecycle = detailFragment!!.lifecycle
            if (lifecycle != null) {
                lifecycle.addObserver(LifecycleResumeObserver(this, 0))
            }
        }

        // Replaces the whole arguments bundle, dropping any earlier keys; Fragment.setArguments
        // throws once the fragment is added and its state is saved.
        val bundle = Bundle()
        bundle.putInt("OT_FOCUSED_PC_LIST_ITEM", position)
        arguments = bundle
    }

    /**
     * Handles codes sent back from child views: 24 redraws the list, 22 focuses the action
     * buttons, and 18 and 17 are forwarded to the navigation listener unchanged.
     */
    fun handleDpadKey(keyCode: Int) {
        if (keyCode == 24) {
            groupAdapter!!.notifyDataSetChanged()
        }
        if (keyCode == 22) {
            TvButtonRegistry.requestFocusOnButtons(groups)
        }
        if (18 == keyCode) {
            navigationListener!!.handleNavigation(18)
        }
        if (17 == keyCode) {
            navigationListener!!.handleNavigation(17)
        }
    }

    /**
     * Styles every view from uiProperty, sets up the action buttons and the group list, then runs
     * the accessibility setup; only JSON and index errors are caught, so other exceptions
     * propagate.
     */
    private fun applyUiProperties() {
        try {
            // White is used when no background colour is configured; the same value colours the
            // main layout, the button row and the close link.
            val backgroundColor =
                uiProperty?.backgroundColor ?: "#FFFFFF"

            mainLayout?.setBackgroundColor(backgroundColor.toColorInt())
            buttonLayout?.setBackgroundColor(backgroundColor.toColorInt())
            (uiProperty?.groupListProperty?.primary as String?)?.let {
                groupList?.setBackgroundColor(Color.parseColor(it))
            }

            val confirmMyChoiceProperty = uiProperty!!.confirmMyChoiceProperty
            val acceptAllButtonProperty = uiProperty!!.acceptAllButtonProperty
            val rejectAllButtonProperty = uiProperty!!.rejectAllButtonProperty

            // Apply styles to buttons
            ConsentButtonHelper.applyButtonStyle(
                confirmMyChoiceProperty,
                confirmButton!!
            )
            ConsentButtonHelper.applyButtonStyle(
                acceptAllButtonProperty,
                acceptAllButton!!
            )
            ConsentButtonHelper.applyButtonStyle(
                rejectAllButtonProperty,
                rejectAllButton!!
            )

            // Apply focus styling to navigation and close buttons
            applyButtonFocusStyle(backButton!!, false, confirmMyChoiceProperty)

            val isPcCloseButton = uiProperty?.closeProperty
            applyButtonFocusStyle(closeIconButton!!, false, confirmMyChoiceProperty)

            backButton!!.visibility = View.VISIBLE
            backButton!!.contentDescription = uiProperty?.backButtonProperty?.text
            // The close icon and its label share the configured visibility; description and label
            // text are set only when the icon is visible and the text is non-empty.
            closeIconButton!!.visibility = isPcCloseButton!!.iconProperty.visibility!!
            closeIconText!!.visibility = isPcCloseButton.iconProperty.visibility!!
            val closeIconTextString = isPcCloseButton.iconProperty.text

            if ((closeIconButton!!.visibility == View.VISIBLE
                        && !CommonUtils.isNullOrEmpty(closeIconTextString))
            ) {
                closeIconButton!!.contentDescription = closeIconTextString
                closeIconText!!.text = closeIconTextString
            }

            // Grey "#808080" is the fallback when the description colour string is empty; it
            // colours both the close label and the title.
            val titleText = if (!(uiProperty?.descriptionTextProperty?.e as String?).isNullOrEmpty())
                (uiProperty?.descriptionTextProperty?.e as String?).toString()
            else
                "#808080"
            closeIconText!!.setTextColor(

                (titleText).toColorInt()
            )
            // The default title is replaced by headerTitle whenever that is non-empty.
            var toolbarTextString: String? = "Preference Center - Categories"
            if (!CommonUtils.isNullOrEmpty(uiProperty?.headerTitle)) {
                toolbarTextString = uiProperty?.headerTitle
            }
            if (!CommonUtils.isNullOrEmpty(toolbarTextString)) {
                navigationTitle!!.setTextColor(titleText.toColorInt())
                navigationTitle!!.visibility = View.VISIBLE
                navigationTitle!!.text = toolbarTextString
            }
            // The text close button appears only with non-empty text, styled either as a normal
            // button or as a link over the page background.
            val buttonText = isPcCloseButton.buttonProperty.text
            if (!CommonUtils.isNullOrEmpty(buttonText)) {
                closeButton!!.text = buttonText
                closeButton!!.visibility = View.VISIBLE
                if (!isPcCloseButton.showAsLink) {
                    ConsentButtonHelper.applyButtonStyle(isPcCloseButton.buttonProperty, closeButton!!)
                } else {
                    ConsentButtonHelper.applyLinkButtonStyle(
                        closeButton!!,
                        isPcCloseButton.buttonProperty.textColor,
                        backgroundColor
                    )
                }
            }
            val mContext: Context = requireContext()

            // A non-null manager from getEnabledAccessibilityManager counts as a screen reader
            // being on.
            val isScreenReadOut = AccessibilityHelper.getEnabledAccessibilityManager(mContext) != null
            // Picks the view the button setup starts from: visible close icon first, then visible
            // close button, then with a screen reader the visible title; otherwise the close icon,
            // even when hidden. This value is non-null only when closeIconButton is.
            val initialFocusView: View? =
                when {
                    closeIconButton != null && closeIconButton!!.visibility == View.VISIBLE -> {
                        closeIconButton
                    }

                    closeButton != null && closeButton!!.visibility == View.VISIBLE -> {
                        closeButton
                    }

                    isScreenReadOut -> {
                        if (navigationTitle != null && navigationTitle!!.visibility == View.VISIBLE) {
                            navigationTitle!!
                        } else {
                            closeIconButton
                        }
                    }

                    else -> {
                        closeIconButton
                    }
                }

            // The returned value is kept in groups for the later focus requests.
            groups = TvButtonRegistry.setupButtons(
                buttonLayout!!,
                confirmButton!!,
                acceptAllButton!!,
                rejectAllButton!!,
                initialFocusView!!,
                buttonDivider!!,
                uiProperty,
                resources,
                null
            )
            // Runs after the button setup so the divider reflects the visibility that setup
            // applied.
            updateDividerVisibility(confirmButton!!, acceptAllButton!!, rejectAllButton!!)
            activity?.let { activity ->

                val mMainPrefs = activity.getSharedPreferences(
                    "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                    Context.MODE_PRIVATE
                )

                var mPrefs: ProfilePreferences? = null
                var mGroupProfilePrefs: ProfilePreferences? = null

                // Chooses between the CMP store and the default user store, then reads the
                // multi-profile flag stored as a string that defaults to "false".
                val isCMP = CmpPreferenceUtils.useCmpPrefs

                var isMultiProfileEnabled = false

                val defaultUserStore = if (isCMP)
                    AnimationHost(activity, ".OT_CMP_DEFAULT_USER", 0)
                else
                    AnimationHost(activity, "OTT_DEFAULT_USER", 0)
                val isMultiProfileMode = HtmlUtils.parseBoolean(
                    defaultUserStore.preferences
                        .getString("OT_ENABLE_MULTI_PROFILE", false.toString())
                )

                // In multi-profile mode the active profile id is read from the main preferences,
                // with "" when absent; the CMP path builds ProfilePreferences with 0 and the other
                // path with 1.
                if (isCMP && isMultiProfileMode) {
                    isMultiProfileEnabled = true
                    val profileId = mMainPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                    OTLogger.log(
                        Log.DEBUG, "OTCMP", "activeprofileId = $profileId"
                    )
                    mPrefs = ProfilePreferences(
                        activity,
                        mMainPrefs, profileId,
                        0
                    )
                } else if (isMultiProfileMode) {
                    val grpKey = mMainPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                    isMultiProfileEnabled = true
                    mGroupProfilePrefs = ProfilePreferences(
                        activity, mMainPrefs, grpKey,
                        1
                    )
                }

                // Every later read uses the active profile's preferences when one was built and
                // the main preferences otherwise.
                var themePrefs = if (isCMP && isMultiProfileEnabled)
                    mPrefs ?: mMainPrefs
                else if (isMultiProfileEnabled)
                    mGroupProfilePrefs ?: mMainPrefs
                else
                    mMainPrefs

                // An empty or missing consent map or LI status map becomes an empty JSONObject;
                // malformed JSON throws JSONException, which the outer catch logs.
                val status = AppUtils.getConsentStatusMap(themePrefs, themePrefs)

                val liStatusJsonString =
                    themePrefs.getString("OT_CMP_LI_STATUS_MAP", null)

                val consentJsonObject =
                    if (status.isNullOrEmpty()) JSONObject() else JSONObject(status)

                val liStatusObject =
                    if (liStatusJsonString.isNullOrEmpty()) JSONObject() else JSONObject(
                        liStatusJsonString
                    )

                // An empty or missing group list becomes an empty array; buildGroupList still
                // prepends the alert row, so the adapter is built even with no stored groups.
                val allGroupsJson =
                    themePrefs.getString("OT_CMP_PC_GROUPS", "")

                val allGroups =
                    if (allGroupsJson.isNullOrEmpty()) JSONArray() else JSONArray(allGroupsJson)
                val groupsWithAlert = buildGroupList(allGroups)

                if (groupsWithAlert.length() > 0) {

                    // The focused row comes from setFocusedItem's saved argument, or 0 when none
                    // exists. Example: setFocusedItem(3) before setup opens with row 3 selected.
                    val args = arguments
                    val initialPosition: Int =
                        if (args != null && args.containsKey("OT_FOCUSED_PC_LIST_ITEM")) {
                            args.getInt("OT_FOCUSED_PC_LIST_ITEM")
                        } else {
                            0
                        }

                    // The fragment is passed as the adapter's callback target, and
                    // selectedPosition is set before the adapter is attached so the first bind
                    // shows it.
                    groupAdapter = TvGroupAdapter(
                        activity, groupsWithAlert,
                        this, uiProperty!!
                    )
                    focusedPosition = initialPosition
                    groupAdapter!!.selectedPosition = initialPosition
                    groupList?.adapter = groupAdapter

                    // The details pane always opens on row 0, the alert notice, whatever row is
                    // selected.
                    if (groupsWithAlert.length() > 0) {
                        showGroupDetails(groupsWithAlert.getJSONObject(0))
                    }
                }
            }
            // Runs after the views have their text, so the announcement reads the final title.
            announceAndSetFocusDelegates()
        } catch (e: JSONException) {
            // Both catches only log, leaving the screen partly styled.
            com.appsflyer.internal.g_2.v(
                "JSON error while populating PC fields",
                e.message,
                "TVPreferenceCenter"
            )
        } catch (e: IndexOutOfBoundsException) {
            com.appsflyer.internal.g_2.v(
                "error while populating PC list",
                e.message,
                "TVPreferenceCenter"
            )
        }
    }


    /** Announces the PC title and sets click delegates for buttons on TV accessibility. */
    private fun announceAndSetFocusDelegates() {
        // Null when there is no activity or accessibility is off, which skips the announcement.
        val accessibilityManager = activity?.let {
            it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        }?.takeIf { it.isEnabled }
        val title = navigationTitle
        if (accessibilityManager != null && title != null) {
            // One announcement event carries the title together with the header description, and
            // the title is also marked as an accessibility heading.
            val event = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            ViewTagHolder.setAccessibilityHeading(title, true)
            val pcText = AccessibilityHelper.buildDescription(title.text, uiProperty?.headerDescription)
            event.contentDescription = pcText
            event.text.add(pcText)
            accessibilityManager.sendAccessibilityEvent(event)
        }

        // Only with TV accessibility on does each button get a click delegate; indices 0 to 5
        // select the action for accept, reject, confirm, close, close icon and back in that order.
        if (activity != null && AccessibilityHelper.isTvAccessibilityEnabled(activity!!)) {
            setAccessibilityClickDelegate(acceptAllButton, ClickAction(this, 0))
            setAccessibilityClickDelegate(rejectAllButton, ClickAction(this, 1))
            setAccessibilityClickDelegate(confirmButton, ClickAction(this, 2))
            setAccessibilityClickDelegate(closeButton, ClickAction(this, 3))
            setAccessibilityClickDelegate(closeIconButton, ClickAction(this, 4))
            setAccessibilityClickDelegate(backButton, ClickAction(this, 5))
        }
    }

    companion object {
        /**
         * Skips null views, so buttons missing from the layout are ignored.
         */
        private fun setAccessibilityClickDelegate(view: View?, clickAction: () -> Unit) {
            if (view == null) return
            view.accessibilityDelegate = TvAccessibilityDelegate(clickAction)
        }
    }
}
