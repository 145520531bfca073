/*
 * Hosts the TV consent screens in a dialog whose child fragments (banner, preference center) swap
 * inside tv_main_lyt, and vendor lists open on top through the child fragment manager. onCreate
 * picks the first screen from startScreen, and child screens report back through onActionSelected
 * with a view id. That id either starts a background consent save and dismisses, or navigates and
 * updates currentScreen. currentScreen is the shared state that the close action reads to pick its
 * event and the screen to step back to. When startScreen is non-zero, eventListener must be set
 * before onCreate, because showPreferenceCenter asserts it.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.Event.ConsentEvent
import com.lansano.otpublishers.headless.Internal.Event.UiEventListener
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.authenticatedconsent.ConsentFlowHandler
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason
import com.lansano.otpublishers.headless.UI.Helper.UIHelper
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVDataUtils
import com.lansano.otpublishers.headless.UI.TVUI.fragments.TvDialogShowListener
import com.lansano.otpublishers.headless.cmp.CmpPreferenceUtils
import com.lansano.otpublishers.headless.cmp.api.ConsentSyncCallback
import com.lorlevex.news.R

/**
 * OT TV Main Fragment.
 */
class TvMainFragment(
) : hh.g_2() {

    var hostActivity: FragmentActivity? = null

    /**
     * Passed to setupFullHeight on configuration changes; nothing in this class assigns it.
     */
    var bottomSheetDialog: hh.f_2? = null

    /**
     * A caller may inject an instance before onCreate; otherwise onCreate creates one when an
     * activity is attached.
     */
    var otPublishersSdk: OTPublishersHeadlessSDK? = null

    var otConfiguration : OTConfiguration? = null

    var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    var bottomSheetLayout : FrameLayout? = null

    var preferenceCenterFragment : TvPreferenceCenterFragment ?= null

    /**
     * Values set in this class: 0 for the banner, 1 for the preference center, 3 after id 15, 4
     * for the Google vendor list and 5 for the IAB list; 6 is only read here, by the close
     * handler.
     */
    var currentScreen : Int = 0

    var eventListener: UiEventListener? = null

    /**
     * 0 starts on the banner, and any other value opens the preference center directly.
     */
    var startScreen: Int = 0

    var uiHelper: UIHelper? = null

    /**
     * Only created when starting on the banner, so while it is null, setFocusedButton and the
     * progress bar update do nothing.
     */
    var bannerFragment: TvBannerFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Created here rather than in onCreate, so uiHelper is null until the view exists; event
        // senders below either check it or assert it.
        uiHelper = UIHelper()
        val context = requireContext()
        return if(CommonUtils.isTvDevice(context)) {
            // On TV devices inflation goes through a call given the context and the AppCompat
            // Light NoActionBar style; elsewhere the given inflater is used. The layout is the
            // same either way.
            com.appsflyer.internal.g_2.e(
                context,
                R.style.Theme_AppCompat_Light_NoActionBar, inflater
            ).inflate(R.layout.ot_pc_main_tvfragment, container, false)
        } else{
            inflater.inflate(R.layout.ot_pc_main_tvfragment, container, false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(TvDialogShowListener(this, 28))
        return dialog
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplied because the height is copied from the display metrics at call time, and those
        // change with rotation or resizing.
        setupFullHeight(bottomSheetDialog)
    }

    /**
     * Sizes the design_bottom_sheet view of the dialog to the display height, clears its
     * background, caches it and its behavior in fields and passes STATE_EXPANDED to the behavior.
     * A null dialog is replaced by a new one only locally; the field keeps its value.
     */
    fun setupFullHeight(dialog: hh.f_2?) {
        var bottomSheetDialog = dialog
        if (activity != null && bottomSheetDialog == null) {
            OTLogger.log(
                Log.DEBUG,
                "OTTV", "setupFullHeight: null instance found, recreating bottomSheetDialog"
            )
            bottomSheetDialog = hh.f_2(requireActivity())
        }
        val bottomSheet = bottomSheetDialog!!.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        bottomSheetLayout = bottomSheet

        // If the dialog has no view with that id, bottomSheetLayout is left null and nothing else
        // changes.
        if (bottomSheetLayout != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout!!)
            val layoutParams = bottomSheetLayout!!.layoutParams
            val datPcDialog = DisplayMetrics()
            if (activity != null) {
                requireActivity().windowManager.defaultDisplay.getMetrics(datPcDialog)
            } else {
                // Only logged; the metrics keep their defaults, and their height is still assigned
                // below.
                OTLogger.log(Log.ERROR, "OneTrust", "TV: getActivity() returned null")
            }
            layoutParams?.height = datPcDialog.heightPixels
            bottomSheetLayout!!.layoutParams = layoutParams
            bottomSheetLayout!!.setBackgroundColor(Color.TRANSPARENT)
            bottomSheetBehavior!!.M(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostActivity = activity
        // Keeps an injected SDK instance instead of replacing it.
        if (hostActivity != null && otPublishersSdk == null) {
            otPublishersSdk = OTPublishersHeadlessSDK(requireContext())
        }
        UIHelper.attach(this,activity,"OT_TV_CONTAINER")
        if(startScreen == 0) {
            currentScreen  = 0
            bannerFragment = TvBannerFragment().apply {
                arguments = Bundle().apply {
                    putString("OTBannerTVFragment", "OT_BANNER")
                }
                navigationListener = this@TvMainFragment
                otConfiguration = this@TvMainFragment.otConfiguration
            }

            childFragmentManager.beginTransaction().apply {
                // Runs after bannerFragment has its arguments, so index 0 is stored in them before
                // the banner is committed.
                setFocusedButton(0)
                replace(R.id.tv_main_lyt, bannerFragment!!, null)
                // The back-stack entry lets the close action pop back, and it counts toward the
                // single-entry root check there.
                addToBackStack("OT_BANNER")
                commit()
            }

        } else {
            showPreferenceCenter()
        }

        // Stored in the TVDataUtils singleton so that other TV screens can read which screen the
        // flow started on.
        TVDataUtils.getInstance().startScreen = startScreen
    }

    /**
     * Maps view ids from child screens to actions; each id matches at most one branch. For
     * example, id 11 saves action 3 labelled "Banner - Allow All" and dismisses, while ids 13 and
     * 16 both save action 2 with different labels. Ids 15, 17 and 18 navigate instead of saving,
     * and 23 closes the current screen.
     */
    override fun onActionSelected(viewId: Int) {
        if(viewId == 14){
            saveConsentAction(10, "Preference Center - Confirm")
        }
        if(viewId == 11){
            saveConsentAction(3, "Banner - Allow All")
        }
        if(viewId == 12){
            saveConsentAction(4, "Banner - Reject All")
        }
        if(viewId == 21){
            saveConsentAction(8, "Preference Center - Allow All")
        }
        if(viewId == 22){
            saveConsentAction(9, "Preference Center - Reject All")
        }
        if(viewId == 13){
            saveConsentAction(2, "Banner - Close")
        }
        if(viewId == 16){
            saveConsentAction(2, "Banner - Continue Without Accepting")
        }
        if(viewId == 15){
            currentScreen = 3
            setFocusedButton(2)
            fetchConsentData(false)
        }
        if(viewId == 17){
            currentScreen = 5
            showVendorList(null,purposeFilterEnabled = false, isGoogleVendor = false)
        }
        if(viewId == 18){
            currentScreen = 4
            showVendorList(null,purposeFilterEnabled = false, isGoogleVendor = true)
        }
        if(viewId == 32){
            saveConsentAction(20, "VendorList - Reject All")
        }
        if(viewId == 31){
            saveConsentAction(19, "VendorList - Allow All")
        }
        if(viewId == 33){
            saveConsentAction(14, "VendorList - Confirm")
        }
        // The checks run in order on the value the earlier checks have just updated. From 4 or 5,
        // event 13 is sent, currentScreen becomes 1 and the check for 6 no longer matches. From 1
        // the value becomes 0, but the check for 0 has already run.
        if(viewId == 23){
            var closeTypeLabel : String = "Preference Center - Close"
            if(currentScreen == 0) {
                uiHelper!!
                UIHelper.sendEvent(ConsentEvent(2, 0), eventListener)
                closeTypeLabel = "Banner - Close"
            }  
            if(currentScreen == 1) {
                uiHelper!!
                UIHelper.sendEvent(ConsentEvent(6, 0), eventListener)
                currentScreen = 0
            }
            if(currentScreen == 3) {
                uiHelper!!
                UIHelper.sendEvent(ConsentEvent(13, 0), eventListener)
                currentScreen = 0
            }
            if(currentScreen == 4 || 5 == currentScreen) {
                uiHelper!!
                UIHelper.sendEvent(ConsentEvent(13, 0), eventListener)
                currentScreen = 1
            }
            if(currentScreen == 6) {
                uiHelper!!
                UIHelper.sendEvent(ConsentEvent(26, 0), eventListener)
                currentScreen = 1
            }
            // On the banner only event 2 is sent: the label check skips both the pop and the
            // dismiss.
            if(closeTypeLabel != "Banner - Close") {
                childFragmentManager.popBackStackImmediate()
            }
            // At most one entry left means the root screen was closed. For example, when the
            // preference center was opened directly it is the only entry, popping it leaves zero,
            // so event 17 with the label is sent and the dialog closes.
            if(childFragmentManager.backStackEntryCount <= 1 && closeTypeLabel != "Banner - Close") {
                val closeEvent = ConsentEvent(17, 0)
                closeEvent.label = closeTypeLabel
                if (uiHelper != null) {
                    UIHelper.sendEvent(closeEvent, eventListener)
                }
                this.dismiss()
            }
        }

        if(viewId == 42){
            saveConsentAction(22, "SDKList - Reject All")
        }
        if(viewId == 41){
            saveConsentAction(21, "SDKList - Allow All")
        }
        if(viewId == 43){
            saveConsentAction(23, "SDKList - Confirm")
        }
    }

    fun saveConsentAction(actionType: Int, label: String) {
        // Built from this fragment, the label, the action type and the value 4.
        val saveConsentThread = androidx.media3.exoplayer.drm.IntValueTask(this, label, actionType, 4)
        val saveConsentTask = Thread(saveConsentThread)
        saveConsentTask.start()
        // Dismisses at once, without waiting for the background save to finish.
        this.dismiss()
    }

    /**
     * Sends event 12 first, even when no vendor fragment can be built.
     */
    fun showVendorList(purposeMap: HashMap<String, MutableList<String>>?, purposeFilterEnabled: Boolean, isGoogleVendor: Boolean) {
        if (uiHelper != null) {
            UIHelper.sendEvent(ConsentEvent(12, 0), eventListener)
        }
        // With a null otPublishersSdk no fragment is built and nothing is shown.
        val vendorFragment = otPublishersSdk?.let { otPublishersHeadlessSDK ->
            TvVendorFragment().apply {
                arguments = Bundle().apply {
                    putString("TV_PC_CONTENT", "OT_VENDOR_LIST")
                }
                eventListener = this@TvMainFragment.eventListener
                navigationListener = this@TvMainFragment
                otPublishersSdk = otPublishersHeadlessSDK
                otVendorUtils = otPublishersHeadlessSDK.otVendorUtils
                // The filter flag is applied only together with a map; every call in this class
                // passes null, so the fragment keeps its default.
                if (purposeMap != null) {
                    this.purposeFilterEnabled = purposeFilterEnabled
                    this.purposeMap = purposeMap
                }
                vendorType = "iab"
                if (isGoogleVendor) {
                    vendorType = "google"
                }
            }
        }
        // Opened with show under the tag OT_VENDOR_LIST rather than by replacing the fragment in
        // tv_main_lyt.
        vendorFragment?.show(childFragmentManager,"OT_VENDOR_LIST")
    }

    fun showPreferenceCenter(){
        currentScreen = 1
        // Both assertions throw when eventListener or otPublishersSdk has not been set.
        val otEventListener = eventListener!!
        val otPublishersHeadlessSDK = otPublishersSdk!!
        preferenceCenterFragment = TvPreferenceCenterFragment().apply {
            arguments = Bundle().apply {
                putString("TV_PC_CONTENT", "OT_PC")
            }
            this.otEventListener = otEventListener
            this.navigationListener = this@TvMainFragment
            this.otPublishersSdk = otPublishersHeadlessSDK
        }

        childFragmentManager.beginTransaction().apply {
            replace(R.id.tv_main_lyt, preferenceCenterFragment!!, null)
            // Recorded as OT_PC, so the close action pops this entry to return to the banner.
            addToBackStack("OT_PC")
            commit()
        }
    }

    /**
     * Syncs consent data when the CMP data is available, showing the banner's progress bar meanwhile.
     * Otherwise either reports the failed sync and opens the preference center (when closing)
     * or opens the vendor list.
     */
    fun fetchConsentData(isClosed: Boolean) {
        // With valid data the result goes to a callback that carries isClosed, and this method
        // returns without opening any screen itself.
        if(CmpPreferenceUtils.isPcDataValid(requireContext())) {
            val callback = androidx.media3.common.i_2(3, this, isClosed)
            bannerFragment?.progressBar?.setVisibility(View.VISIBLE)
            val flowContext = requireContext()
            val consentFlowHandler = ConsentFlowHandler(flowContext, 2)
            val environment = CmpPreferenceUtils.environment
            // Tied to viewLifecycleOwner, so this must run while the view exists, and observation
            // ends with the view.
            consentFlowHandler.observeSyncWork(
                flowContext,
                viewLifecycleOwner,
                ConsentSyncCallback(consentFlowHandler, environment, otPublishersSdk, callback)
            )
            return
        }
        if (isClosed) {
            // Reason code 210 takes its message from OTUIDisplayReason and is attached to event 5
            // before the preference center opens.
            val reason = OTUIDisplayReason(210, OTUIDisplayReason.getResponseMessage(210))
            val closeUiEvent = ConsentEvent(5, 0)
            closeUiEvent.uiDisplayReason = reason
            if (uiHelper != null) {
                UIHelper.sendEvent(closeUiEvent, eventListener)
            }
            showPreferenceCenter()
            // Runs after the preference center opens, and it reaches only a banner that already
            // exists.
            setFocusedButton(1)
        } else {
            showVendorList(null,purposeFilterEnabled = false, isGoogleVendor = false)
        }
    }

    /**
     * Writes the index under OT_TV_FOCUSED_BTN in the banner's arguments, and does nothing without
     * a banner or arguments. The values used here are 0 at start, 1 after a close without valid
     * data and 2 before syncing.
     */
    fun setFocusedButton(buttonID: Int) {
        if( bannerFragment?.arguments != null) {
            bannerFragment?.requireArguments()?.putInt("OT_TV_FOCUSED_BTN",buttonID)
        }
    }
}
