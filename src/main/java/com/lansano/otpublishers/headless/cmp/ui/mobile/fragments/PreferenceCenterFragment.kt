/*
 * Shows a bottom-sheet consent preference center, styles it from stored configuration JSON, and
 * turns taps into saved consent, tracked events and a dismiss. onCreate makes sure a headless SDK
 * exists, onCreateView inflates the layout and routes every tappable view to onClick, and
 * onViewCreated picks the user's preference store and either renders at once or waits for a
 * consent sync before calling renderPreferenceCenter. Rendering builds a CmpUiConfig from the
 * stored data, styles each view through applyTextStyle, applyButtonStyle and applyDsIdStyle,
 * reorders the buttons and attaches a PreferenceCenterAdapter over the stored group ids. Consent
 * taps end in dismissWithAction, which hands an action code to the ParentListener when one is set.
 * The vendor and SDK list fragments are rebuilt on every render and shown from their links, and
 * refreshVendorGroups reloads the group ids into the adapter.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.fragments

import accessibility.AccessibilityHeading
import app.bottomsheet.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.Event.ConsentEvent
import com.lansano.otpublishers.headless.Internal.Event.UiEventListener
import com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.Preferences.a_2 as ProfilePreferences
import com.lansano.otpublishers.headless.Internal.authenticatedconsent.ConsentFlowHandler
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.Public.DataModel.OTCustomConfigurator
import com.lansano.otpublishers.headless.Public.DataModel.OTProxyType
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.UI.Helper.ConsentButtonHelper
import com.lansano.otpublishers.headless.UI.Helper.UIHelper
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.ImageProperty
import com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty
import com.lansano.otpublishers.headless.UI.UIProperty.UIProperty
import com.lansano.otpublishers.headless.UI.UiActionListener
import com.lansano.otpublishers.headless.UI.adapter.VendorGroupsListener
import com.lansano.otpublishers.headless.UI.fragment.ParentListener
import com.lansano.otpublishers.headless.UI.fragment.SdkListFragment
import com.lansano.otpublishers.headless.UI.fragment.VendorListFragment
import com.lansano.otpublishers.headless.cmp.CmpPreferenceUtils
import com.lansano.otpublishers.headless.cmp.PreferenceCenterUiBuilder
import com.lansano.otpublishers.headless.cmp.api.ConsentSyncRequest
import com.lansano.otpublishers.headless.cmp.ui.datamodels.CmpUiConfig
import com.lansano.otpublishers.headless.cmp.ui.mobile.adapters.PreferenceCenterAdapter
import com.lorlevex.news.R
import app.bridge.ValueWrapper
import connectivity.NetworkCheck
import app.util4.AppUtils
import embed.EmbeddedDataCheck
import fonts.TypefaceUtils
import imageloader.LogoLoader
import json.JsonListConverter
import app.bridge3.PlatformBridge
import pcview.PcViewUtils
import storage.Store as PreferenceStore
import app.coroutines.GlobalUiProperty
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.TextProperty
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import java.util.TreeMap

/**
 * Acts as its own click listener, as the UiActionListener for codes sent back by child screens,
 * and as the VendorGroupsListener that the vendor list fragment is given so it can ask for a group
 * refresh.
 */
class PreferenceCenterFragment : BaseBottomSheetFragment(), View.OnClickListener,
    UiActionListener, VendorGroupsListener {

    /**
     * Set in renderPreferenceCenter from UIHelper.resolveThemeMode and passed to
     * PreferenceCenterUiBuilder, so it only takes effect on the next render.
     */
    private var themeMode: Int = 0
    /**
     * Captured in onCreateView; while it is null onViewCreated does nothing, and
     * renderPreferenceCenter's feature check is passed null.
     */
    private var uiContext: Context? = null
    private lateinit var preferenceCenter: RelativeLayout
    /**
     * Only ever tested for null before the static UIHelper calls; it is created in onCreateView,
     * so styling and event tracking guarded by it are skipped until then.
     */
    internal var uiHelper: UIHelper? = null
    private lateinit var mainText: TextView
    private lateinit var mainInfoText: TextView
    /**
     * Holds the confirm button by default; the reordering step also puts here any button whose
     * order is above 10, and hides it when none is.
     */
    private lateinit var footerLayout: LinearLayout
    /**
     * The top button row; the reordering step fills it with every button whose order is 10 or
     * less.
     */
    private lateinit var topButtonLyt: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var preferenceCenterPreferencesText: TextView
    private lateinit var btnRejectAll: Button
    private lateinit var btnConfirmChoices: Button
    private lateinit var btnAllowAll: Button
    private lateinit var closePrefCenter: ImageView
    /**
     * Plain text close control, used when closeButtonProperty.showCloseText is set and a tinted
     * close icon is not.
     */
    private lateinit var closeTextView: TextView
    /**
     * Styled button close control, used only when neither the tinted icon nor the plain close text
     * branch applies.
     */
    private lateinit var closeTextButtonView: Button
    private lateinit var pcLogo: ImageView
    private lateinit var cookiePolicyLink: TextView
    private lateinit var otPoweredByLogo: TextView
    private lateinit var vendorListTopDivider: View
    private lateinit var acceptButtonTopDivider: View
    private lateinit var preferenceListTitleTopDivider: View
    private lateinit var preferenceListTopDivider: View
    private lateinit var navDivider: View
    /**
     * May be set by the caller; it is passed to both child fragments, the adapter and the font
     * helpers, and also supplies the logo drawable used in the offline and online-not-embedded
     * cases. Every use tolerates null.
     */
    var otConfiguration: OTConfiguration? = null

    /**
     * Assigned only when stored PC data is non-empty; the adapter is built in the same branch, so
     * it is never read before it is set.
     */
    private lateinit var pcDataObj: CmpUiConfig

    /**
     * May be injected before onCreate; otherwise onCreate creates one when the OT_PC feature is
     * on. While it is null no adapter is attached and consent taps save nothing.
     */
    var sdk: OTPublishersHeadlessSDK? = null
    /**
     * Raw stored PC data; renderPreferenceCenter also publishes it on
     * PreferenceCenterAdapter.pcData, a value held by the adapter class rather than one instance.
     */
    private var pcDataJson: JSONObject = JSONObject()
    /**
     * Replaced with a new instance on every render and on UI action 3, so onClick always shows the
     * most recent one.
     */
    private var vendorListFragment: VendorListFragment? = null
    private var sdkListFragment: SdkListFragment? = null
    private lateinit var showVendorsList: TextView
    private lateinit var showSdkList: TextView
    private lateinit var vendorSdkListSectionTitle: TextView
    private lateinit var vendorSdkListSectionLineBreak: View
    private lateinit var vendorListLinkLineBreak: View
    /**
     * When set, dismissWithAction forwards action codes here and this fragment no longer sends its
     * own close event.
     */
    var listener: ParentListener? = null

    /**
     * Global theme from ValueWrapper, applied as the typeface of the cookie policy link and the
     * plain close text.
     */
    private var typeface: GlobalUiProperty? = null

    /**
     * Tinted with the accent colour; tapping it copies the current text of dsId to the clipboard.
     */
    private lateinit var copyDsID: ImageView
    private lateinit var dsIdTitle: TextView
    private lateinit var dsIdDescription: TextView
    private lateinit var dsId: TextView
    private lateinit var dsIdDivider: View
    private lateinit var timeStampTitle: TextView
    private lateinit var timeStamp: TextView
    /**
     * Shown while a consent sync is pending, hidden again by renderPreferenceCenter.
     */
    private lateinit var progressBar: LinearLayout

    /**
     * Read in onConfigurationChanged to readjust the sheet height, so it must be assigned before
     * any configuration change reaches this fragment.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Styling taken from the built config; the cookie link, copy and SDK-list taps read it, so
     * before a render they open nothing, toast a null message and pass null arguments.
     */
    internal var uiProperty: UIProperty? = null
    /**
     * Created with the fragment, cleared in onDestroyView and recreated in onCreateView. Child
     * fragments and the adapter receive whatever instance is current when they are built.
     */
    private var eventListener: UiEventListener? = UiEventListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this instance, with its injected sdk, listener and otConfiguration, across
        // configuration changes instead of recreating it from arguments.
        retainInstance = true

        // The SDK is built from the application context only when the OT_PC feature is on and none
        // was injected, so a caller-supplied instance is never replaced.
        if (UIHelper.isFeatureEnabled(context, "OT_PC")) {
            val applicationContext = requireContext().applicationContext
            if (applicationContext != null && sdk == null) {
                sdk = OTPublishersHeadlessSDK(applicationContext)
            }
        }

        // Register configuration change listener for this fragment
        UIHelper.registerConfigurationListener(this, activity, "OT_PC")
    }

    /**
     * Inflates the layout, binds every view field and wires click handling; it does no styling,
     * which waits for renderPreferenceCenter.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        uiContext = context
        // Without a context nothing is bound and the lateinit view fields stay unassigned;
        // onViewCreated's let on uiContext keeps rendering from touching them.
        if (uiContext == null) return view

        uiHelper = UIHelper()
        // Replaces the listener cleared in onDestroyView, so fragments and the adapter built in
        // the coming render get a live one.
        if (eventListener == null) eventListener = UiEventListener()
        val root =
            UIHelper.inflateLayout(requireContext(), inflater, container, R.layout.fragment_ot_pc)
        // If inflation yields null, nothing is bound and null is handed back to the framework.
        if (root == null) return root

        recyclerView = root.findViewById(R.id.preferences_list)
        // Fixed size tells RecyclerView that adapter changes don't alter its own dimensions, so
        // item updates don't relayout the list itself.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = (LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        recyclerView.isNestedScrollingEnabled = false

        preferenceCenter = root.findViewById(R.id.pc_layout)

        footerLayout = root.findViewById(R.id.footer_layout)
        topButtonLyt = root.findViewById(R.id.allow_all_layout)
        mainText = root.findViewById(R.id.main_text)
        preferenceCenterPreferencesText = root.findViewById(R.id.preferences_header)
        btnConfirmChoices = root.findViewById(R.id.btn_confirm_choices)
        mainInfoText = root.findViewById(R.id.main_info_text)
        closePrefCenter = root.findViewById(R.id.close_pc)
        closeTextView = root.findViewById(R.id.close_pc_text)
        closeTextButtonView = root.findViewById(R.id.close_pc_button)
        vendorSdkListSectionTitle = root.findViewById(R.id.ot_pc_vendor_sdk_list_section_header)
        showSdkList = root.findViewById(R.id.view_all_sdks)
        vendorSdkListSectionLineBreak = root.findViewById(R.id.ot_pc_vendor_sdk_list_header_line_break)
        vendorListLinkLineBreak = root.findViewById(R.id.ot_pc_vendor_list_line_break)
        showVendorsList = root.findViewById(R.id.view_all_vendors)
        btnRejectAll = root.findViewById(R.id.btn_reject_PC)
        btnAllowAll = root.findViewById(R.id.btn_allow_all)
        cookiePolicyLink = root.findViewById(R.id.cookie_policy_link)
        pcLogo = root.findViewById(R.id.pc_logo)
        copyDsID = root.findViewById(R.id.text_copy)
        vendorListTopDivider = root.findViewById(R.id.ot_pc_vendor_sdk_list_section_divider)
        dsIdDivider = root.findViewById(R.id.dsId_divider)
        acceptButtonTopDivider = root.findViewById(R.id.ot_pc_allow_all_layout_top_divider)
        preferenceListTitleTopDivider =
            root.findViewById(R.id.ot_pc_preferences_header_top_divider)
        preferenceListTopDivider =
            root.findViewById(R.id.ot_pc_preferences_list_top_divider)
        navDivider = root.findViewById(R.id.pc_title_divider)
        dsIdTitle = root.findViewById(R.id.dsid_title)
        dsId = root.findViewById(R.id.dsid)
        timeStamp = root.findViewById(R.id.time_stamp)
        timeStampTitle = root.findViewById(R.id.time_stamp_title)
        dsIdDescription = root.findViewById(R.id.dsid_description)
        otPoweredByLogo = root.findViewById(R.id.view_powered_by_logo)
        progressBar = root.findViewById(R.id.progress_circular_pc)

        // Apply footer style
        if (uiHelper != null) {
            UIHelper.applyFooterStyle(requireContext(), footerLayout)
        }

        // All of these are dispatched by view id in onClick, so any new tappable view needs both a
        // listener here and an id branch there.
        btnAllowAll.setOnClickListener(this)
        closePrefCenter.setOnClickListener(this)
        closeTextView.setOnClickListener(this)
        closeTextButtonView.setOnClickListener(this)
        btnConfirmChoices.setOnClickListener(this)
        btnRejectAll.setOnClickListener(this)
        cookiePolicyLink.setOnClickListener(this)
        showVendorsList.setOnClickListener(this)
        showSdkList.setOnClickListener(this)
        copyDsID.setOnClickListener(this)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new listener is assigned when the view is next created.
        eventListener = null
    }

    /**
     * Chooses which preference store backs this user, then renders immediately or after a consent
     * sync finishes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        uiContext?.let { ctx ->
            val ccpaPcData = ctx.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE
            )

            // Three-way store choice, repeated in four other places: with useCmpPrefs set and the
            // g_2.s check on key OT_ENABLE_MULTI_PROFILE passing, a ProfilePreferences over the
            // CMP file for the active profile id with last argument 0; else, if the same check
            // passes, the same wrapper with 1; otherwise the plain CMP file. The check reads the
            // ".OT_CMP_DEFAULT_USER" store when useCmpPrefs is set and "OTT_DEFAULT_USER"
            // otherwise.
            val userPreferences: SharedPreferences =
                if (CmpPreferenceUtils.useCmpPrefs && com.appsflyer.internal.g_2.s(
                        false,
                        (if (CmpPreferenceUtils.useCmpPrefs) PreferenceStore(ctx, ".OT_CMP_DEFAULT_USER", 0)
                        else PreferenceStore(ctx, "OTT_DEFAULT_USER", 0)).getPreferences(),
                        "OT_ENABLE_MULTI_PROFILE"
                    )
                ) {
                    // A missing active profile id becomes an empty string, which is what the
                    // wrapper then receives.
                    val activeProfileId = ccpaPcData.getString("OT_ACTIVE_PROFILE_ID", "")
                    OTLogger.log(3, "OTCMP", "activeprofileId = $activeProfileId")
                    ProfilePreferences(ctx, ccpaPcData, activeProfileId, 0)
                } else if (com.appsflyer.internal.g_2.s(
                        false,
                        (if (CmpPreferenceUtils.useCmpPrefs) PreferenceStore(ctx, ".OT_CMP_DEFAULT_USER", 0)
                        else PreferenceStore(ctx, "OTT_DEFAULT_USER", 0)).getPreferences(),
                        "OT_ENABLE_MULTI_PROFILE"
                    )
                ) {
                    ProfilePreferences(ctx, ccpaPcData, ccpaPcData.getString("OT_ACTIVE_PROFILE_ID", ""), 1)
                } else {
                    ccpaPcData
                }

            // With valid PC data the list is hidden behind the progress bar while a consent sync
            // is observed; the lambda rendering with the store chosen above is handed to
            // ConsentSyncRequest, and renderPreferenceCenter swaps the visibility back.
            if (CmpPreferenceUtils.isPcDataValid(ctx)) {
                val onSyncComplete = { renderPreferenceCenter(userPreferences, view) }
                progressBar.visibility = View.VISIBLE
                preferenceCenter.visibility = View.GONE
                val consentFlowHandler = ConsentFlowHandler(ctx, 2)
                val environment = CmpPreferenceUtils.environment
                // Observation is tied to viewLifecycleOwner, so it stops when this view is
                // destroyed and a late sync cannot render into a dead view.
                consentFlowHandler.observeSyncWork(
                    ctx,
                    viewLifecycleOwner,
                    ConsentSyncRequest(consentFlowHandler, environment, sdk, onSyncComplete)
                )
            } else {
                // No sync is needed here, so the content is shown and rendered straight away.
                progressBar.visibility = View.GONE
                preferenceCenter.visibility = View.VISIBLE
                renderPreferenceCenter(userPreferences, view)
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Attaches a show listener that receives both this fragment and the dialog; the cast needs the
     * base class to return a BottomSheetDialog and throws ClassCastException otherwise.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Handle bottom sheet show event.
        dialog.setOnShowListener(BottomSheetShowListener(this, dialog as BottomSheetDialog))
        return dialog
    }

    /**
     * Both checks are independent. Code 1 dismisses this sheet without the close event, code 3
     * rebuilds the vendor list fragment with the current listener, configuration and SDK, and any
     * other code is ignored.
     */
    override fun onUiAction(actionType: Int) {
        if (actionType == 1) {
            dismissWithAction(actionType, shouldSendClosePcEvent = false)
        }
        if (actionType == 3) {
            vendorListFragment =
                VendorListFragment.newInstance(eventListener, otConfiguration)
            vendorListFragment?.let { vendorListFragment ->
                sdk?.let { sdk ->
                    vendorListFragment.setHeadlessSDK(sdk)
                }
            }
        }
    }

    /**
     * Requests the dismiss first, then reports; the close event is sent only when no parent
     * listener exists and the caller asked for it. For example, the close icon with no listener
     * yields event 6 from onClick followed by a "Preference Center - Close" event from here.
     */
    private fun dismissWithAction(actionType: Int, shouldSendClosePcEvent: Boolean) {
        onDismissRequested()
        if (listener != null) {
            listener!!.onUiAction(actionType)
        } else if (shouldSendClosePcEvent) {
            sendConsentEvent("Preference Center - Close")
        }
    }

    /**
     * Builds child fragments, then, when the feature is on and stored data exists, styles every
     * view, reorders the buttons and attaches the group adapter. Its steps are ordered:
     * applyTextStyle writes visibility back into the shared properties, and later divider and
     * line-break decisions read those results.
     */
    private fun renderPreferenceCenter(
        userPreferences: SharedPreferences, contentView: View
    ) {
        // Reveals the content for both paths from onViewCreated, whether it arrived immediately or
        // after a sync.
        progressBar.visibility = View.GONE
        preferenceCenter.visibility = View.VISIBLE

        // New child fragments on every render, so they pick up the current listener, configuration
        // and SDK.
        vendorListFragment =
            VendorListFragment.newInstance(eventListener, otConfiguration)
        vendorListFragment?.let { vendorListFragment ->
            sdk?.let { sdk ->
                vendorListFragment.setHeadlessSDK(sdk)
            }
        }

        // Carries the same tag that onClick later uses when showing this fragment.
        val fragmentArgs = Bundle().apply {
            putString("FRAGMENT_TAG", "OT_SDK_LIST")
        }
        sdkListFragment = SdkListFragment().apply {
            arguments = fragmentArgs
            otConfiguration = this@PreferenceCenterFragment.otConfiguration
            sdkListListener = this@PreferenceCenterFragment
        }

        // Initialize sdkListFragment with headless SDK
        sdk?.let { headlessSdk ->
            sdkListFragment?.setHeadlessSDK(headlessSdk)
        }

        // With the feature off, the child fragments exist but the views stay as inflated, unstyled
        // and with no adapter.
        if (UIHelper.isFeatureEnabled(uiContext, "OT_PC")) {
            themeMode =
                UIHelper.resolveThemeMode(requireContext(), otConfiguration)
            // An empty or missing value skips all styling, leaves pcDataObj unset and attaches no
            // adapter.
            val pcDataString = userPreferences.getString("OT_CMP_PC_DATA", "")

            if (!pcDataString.isNullOrEmpty()) {
                // The stored string must be valid JSON; the constructor throws JSONException
                // otherwise and nothing here catches it.
                pcDataJson = JSONObject(pcDataString)

                val themeContext = requireContext()
                val configBuilder = ValueWrapper(themeContext, 21)
                ImageProperty(themeContext)
                val uiOverrides = configBuilder.preferenceCenterTheme
                // Builds the config from the raw JSON with flag true, then merges the theme
                // overrides and the global theme into its UI property and writes the result back,
                // so pcDataObj and uiProperty share the same merged object.
                val cfg = PreferenceCenterUiBuilder(uiContext, themeMode).buildConfig(pcDataJson, true)
                cfg.uiProperty =
                    PlatformBridge.mergeHeaderProperty(uiOverrides, cfg.uiProperty, configBuilder.globalTheme)
                pcDataObj = cfg
                uiProperty = cfg.uiProperty
                PcViewUtils.logView("OTCMPPC", contentView, cfg.config)
                typeface = configBuilder.globalTheme

                // Every step from here to the end of render runs only when the built config
                // carries a UI property.
                uiProperty?.let {
                    // One colour is applied to the sheet, the list and the footer so the three
                    // areas match.
                    if (!it.backgroundColor.isNullOrEmpty()) {
                        val bgcolor = it.backgroundColor
                        preferenceCenter.setBackgroundColor(com.bumptech.glide.c_2.f(Color.WHITE, bgcolor))
                        recyclerView.setBackgroundColor(com.bumptech.glide.c_2.f(Color.WHITE, bgcolor))
                        footerLayout.setBackgroundColor(com.bumptech.glide.c_2.f(Color.WHITE, bgcolor))
                        OTLogger.log(3, "OT_Automation", "BG color PC: $bgcolor")
                    }
                    // applyTextStyle hides a view whose text is empty, so missing copy collapses
                    // instead of leaving a blank line.
                    applyTextStyle(mainText, it.summaryTitleTextProperty)
                    AccessibilityHeading.setHeading(mainText, true)
                    applyTextStyle(mainInfoText, it.summaryTitleDescriptionTextProperty)

                    val linkProperty = it.linkProperty.c as TextProperty
                    applyTextStyle(cookiePolicyLink, linkProperty)
                    UIHelper.applyLinkStyle(cookiePolicyLink, it.linkProperty.b())

                    // The spoken label joins the link's own text with cookieLinkText, and
                    // cookieLinkDescription is passed alongside to buildDescription.
                    if (!it.cookieLinkText.isNullOrEmpty()) {
                        cookiePolicyLink.contentDescription = AccessibilityHelper.buildDescription(
                            "${(it.linkProperty.c as TextProperty).g as String?}. ${it.cookieLinkText}", it.cookieLinkDescription
                        )
                    }
                    TypefaceUtils.applyTypeface(cookiePolicyLink, typeface)

                    applyTextStyle(
                        vendorSdkListSectionTitle, it.vendorSdkTitleTextProperty
                    )
                    AccessibilityHeading.setHeading(vendorSdkListSectionTitle, true)

                    applyTextStyle(
                        showVendorsList, it.vendorListLinkProperty.c as TextProperty
                    )
                    applyTextStyle(
                        showSdkList, it.sdkListLinkProperty.c as TextProperty
                    )

                    applyTextStyle(
                        preferenceCenterPreferencesText, it.purposeTitleTextProperty
                    )

                    // Reads the value applyTextStyle just wrote for the purpose title, so an empty
                    // title also hides the divider under it.
                    preferenceListTopDivider.visibility =
                        it.purposeTitleTextProperty.b
                    AccessibilityHeading.setHeading(preferenceCenterPreferencesText, true)

                    // Both list links take the same sdkLevelOptOutShowFlag.
                    UIHelper.applyLinkStyle(showVendorsList, it.sdkLevelOptOutShowFlag)
                    UIHelper.applyLinkStyle(showSdkList, it.sdkLevelOptOutShowFlag)

                    // The accent colour tints both links and the copy icon; Color.parseColor
                    // throws IllegalArgumentException for a value it cannot parse.
                    val accentColor = it.accentColor
                    if (!accentColor.isNullOrEmpty()) {
                        ConsentButtonHelper.applyLinkColor(
                            showVendorsList, accentColor
                        )
                        ConsentButtonHelper.applyLinkColor(
                            showSdkList, accentColor
                        )

                        copyDsID.drawable.setTint(Color.parseColor(accentColor))
                    }

                    val logoProperty = uiProperty?.logoProperty
                    // No logo property means no logo; the content description below is then null.
                    pcLogo.visibility = logoProperty?.visibility ?: View.GONE

                    pcLogo.contentDescription =
                        uiProperty?.logoProperty?.let { logo -> logo.contentDescription ?: "" }

                    // Sizes the logo from the screen: the value from getScreenSize with true
                    // divided by 9 and the value with false halved, so 2400 and 1080 give 266 by
                    // 540 pixels, centred with a small top margin.
                    if (logoProperty != null && logoProperty.visibility == View.VISIBLE) {
                        val screenHeight =
                            UIHelper.getScreenSize(requireActivity(), true)
                        val width =
                            UIHelper.getScreenSize(requireActivity(), false) / 2
                        val height = screenHeight / 9
                        val margin =
                            this.resources.getDimensionPixelSize(R.dimen.ot_margin_very_small)
                        var layoutParams = RelativeLayout.LayoutParams(width, height)
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        layoutParams.setMargins(0, margin, 0, 0)
                        pcLogo.layoutParams = layoutParams
                        // When d_2.q passes for this context the params are replaced: the centring
                        // rule is dropped, the logo aligns to the start and gains an end margin.
                        if (com.bumptech.glide.d_2.q(requireContext())) {
                            layoutParams = RelativeLayout.LayoutParams(width, height)
                            layoutParams.addRule(RelativeLayout.ALIGN_START)
                            layoutParams.setMargins(
                                0, margin, this.resources.getDimensionPixelSize(R.dimen.ot_logo_margin), 0
                            )
                            pcLogo.layoutParams = layoutParams
                        }
                        // Offline and online-but-not-embedded both use the drawable from
                        // otConfiguration; when that drawable is null the image is left as
                        // inflated. Every other case loads from the logo URL.
                        if (NetworkCheck.isOffline(requireContext())) {
                            otConfiguration?.pcLogo?.let { offlineDrawable ->
                                OTLogger.log(3, "OTCMPPC", "Loading offline logo for PC.")
                                pcLogo.setImageDrawable(offlineDrawable)
                            }
                        } else if (NetworkCheck.isOnline(requireContext()) && !EmbeddedDataCheck.isEmbedded(
                                requireContext()
                            )
                        ) {
                            otConfiguration?.pcLogo?.let { onlineDrawable ->
                                OTLogger.log(3, "OTCMPPC", "Loading offline set logo for PC.")
                                pcLogo.setImageDrawable(onlineDrawable)
                            }
                        } else {
                            // The logo URL is routed through the proxy helper; a malformed URL is
                            // logged and leaves the proxied value null, and LogoLoader still
                            // receives the original URL and R.drawable.ic_ot.
                            var pCLogoUrl: String?
                            val fetchedPCLogoUrl: String? = logoProperty.logoUrl
                            try {
                                val url = URL(fetchedPCLogoUrl)
                                pCLogoUrl = OTCustomConfigurator.getProxyDomainURLString(OTProxyType.PCLogo(url))
                            } catch (e: MalformedURLException) {
                                com.appsflyer.internal.g_2.v(
                                    "Error while fetching PC Logo using proxy", e.message, "OTCMPPC"
                                )
                                pCLogoUrl = null
                            }

                            LogoLoader.loadLogo(R.drawable.ic_ot, pcLogo, pCLogoUrl, fetchedPCLogoUrl, "Preference Center")

                        }
                    }

                    // Buttons are styled before any reordering, so moved buttons keep their text,
                    // colours and visibility.
                    applyButtonStyle(
                        it.acceptAllButtonProperty, btnAllowAll
                    )
                    applyButtonStyle(
                        it.rejectAllButtonProperty, btnRejectAll
                    )
                    applyButtonStyle(
                        it.confirmMyChoiceProperty, btnConfirmChoices
                    )
                    // Reordering runs only when at least one order is neither 0 nor -1; orders of
                    // 0, -1 and 0 keep the inflated layout.
                    val acceptButtonOrder = it.acceptAllButtonProperty.order
                    val rejectButtonOrder = it.rejectAllButtonProperty.order
                    val confirmChoiceButtonOrder = it.confirmMyChoiceProperty.order
                    if ((acceptButtonOrder != 0 && acceptButtonOrder != -1) || (rejectButtonOrder != 0 && rejectButtonOrder != -1) || (confirmChoiceButtonOrder != 0 && confirmChoiceButtonOrder != -1)) {
                        try {
                            OTLogger.log(3, "OTCMPPC", "Reordering PC buttons as per admin configuration")
                            val buttonMap: MutableMap<Int, MutableList<Button>> = HashMap()
                            // Orders are map keys, and buttons sharing an order are kept together
                            // under that key in the order they were put.
                            buttonMap.getOrPut(acceptButtonOrder) { mutableListOf() }.add(btnAllowAll)
                            buttonMap.getOrPut(rejectButtonOrder) { mutableListOf() }.add(btnRejectAll)
                            buttonMap.getOrPut(confirmChoiceButtonOrder) { mutableListOf() }.add(btnConfirmChoices)

                            // TreeMap sorts the orders ascending. With accept 0, reject 2 and
                            // confirm 1, the top row becomes Allow All, Confirm, Reject and the
                            // footer is hidden.
                            val sortedMap = TreeMap(buttonMap)

                            // Both rows are emptied first because addView throws for a view that
                            // still has a parent.
                            topButtonLyt.removeAllViews()
                            footerLayout.removeAllViews()

                            // Add buttons to their respective layouts in sorted order
                            for ((order, buttons) in sortedMap) for (button in buttons) {
                                // Orders up to 10 go in the top row and everything else goes in
                                // the footer. With accept=1, reject=3 and confirm=11, the top row
                                // holds Allow All then Reject, and the footer holds only Confirm.
                                if (order <= 10) {
                                    topButtonLyt.addView(button)
                                } else {
                                    footerLayout.addView(button)
                                }
                            }

                            // If no button order goes above 10, hide the footer and clear its styling
                            if (acceptButtonOrder <= 10 && rejectButtonOrder <= 10 && confirmChoiceButtonOrder <= 10) {
                                // INVISIBLE, not GONE, so the footer still takes its measured
                                // space while showing nothing.
                                footerLayout.visibility = View.INVISIBLE

                                // Clear footer styling since it's hidden
                                footerLayout.apply {
                                    elevation = 0f
                                    setBackgroundColor(Color.TRANSPARENT)
                                    setPaddingRelative(0, 0, 0, 0)
                                }
                            }
                        } catch (e: Exception) {
                            // Any failure restores the default arrangement: Allow All and Reject
                            // in the top row, Confirm in a visible footer.
                            OTLogger.logWarning("OTCMPPC", "Reordering PC buttons failed, falling back to default:$e")
                            topButtonLyt.removeAllViews()
                            footerLayout.removeAllViews()
                            topButtonLyt.addView(btnAllowAll)
                            topButtonLyt.addView(btnRejectAll)
                            footerLayout.addView(btnConfirmChoices)
                            footerLayout.visibility = View.VISIBLE
                        }
                    } else {
                        OTLogger.log(3, "OTCMPPC", "Reordering PC buttons not required")
                    }


                    // Icon visibility comes from closeIcon.type and the text button's from
                    // closeText.visibility. Only the first matching branch below is styled: a
                    // visible icon with a tint, then the plain close text, then the close button.
                    val closeButtonProperty = it.closeButtonProperty
                    closePrefCenter.visibility = closeButtonProperty.closeIcon.type
                    closePrefCenter.contentDescription =
                        closeButtonProperty.closeIcon.contentDescription

                    closeTextButtonView.visibility = closeButtonProperty.closeText.visibility

                    val closeIcon = closeButtonProperty.closeIcon
                    if (closeIcon.type == View.VISIBLE && !(closeIcon.tint as String?).isNullOrEmpty()) {
                        closePrefCenter.drawable.setTint(Color.parseColor(closeButtonProperty.closeIcon.tint as String?))
                    } else if (closeButtonProperty.showCloseText) {
                        closeTextView.visibility = View.VISIBLE
                        closeTextView.text = closeButtonProperty.closeText.text as String?
                        closeTextView.setTextColor(Color.parseColor(closeButtonProperty.closeText.textColor))
                        TypefaceUtils.applyTypeface(closeTextView, typeface)
                        closeTextView.contentDescription = AccessibilityHelper.buildDescription(
                            closeButtonProperty.closeText.text, uiProperty?.cookieLinkDescription
                        )
                    } else if (closeButtonProperty.closeText.visibility == View.VISIBLE) {
                        closeTextButtonView.visibility = closeButtonProperty.closeText.visibility
                        val buttonProperty = closeButtonProperty.closeText
                        closeTextButtonView.text = buttonProperty.text as String?
                        if (!buttonProperty.textColor.isNullOrEmpty()) {
                            closeTextButtonView.setTextColor(Color.parseColor(buttonProperty.textColor))
                        }
                        // Apply button text size
                        if (!CommonUtils.isEmptyOrNull(buttonProperty.textStyle.fontSize)) {
                            val fontSize = buttonProperty.textStyle.fontSize
                            // textSize is in scaled pixels, so "18" gives 18sp.
                            closeTextButtonView.textSize = fontSize?.toFloat() ?: 16f
                        }
                        // Apply button font
                        if (uiHelper != null) {
                            UIHelper.applyButtonFont(closeTextButtonView, buttonProperty.textStyle, otConfiguration)
                        }
                        // Apply button shape and background color
                        UIHelper.applyButtonLayout(requireContext(), closeTextButtonView, buttonProperty, buttonProperty.background, buttonProperty.borderColor)
                    }
                    // Show nav divider only if any CTA is visible
                    navDivider.visibility =
                        if (!closeButtonProperty.showCloseText && closeButtonProperty.navVisibility == View.GONE && closeButtonProperty.closeText.visibility == View.GONE) View.GONE else View.VISIBLE

                    // The adapter is built only when an SDK exists; otherwise the list's adapter
                    // is set to null, while pcData is still published.
                    uiContext?.let { adapterContext ->
                        val preferenceCenterAdapter = sdk?.let { headlessSdk ->
                            val eventListner = eventListener
                            val otConfig = otConfiguration
                            val pcPref = adapterContext.getSharedPreferences(
                                "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                                Context.MODE_PRIVATE
                            )
                            // Same three-way store choice as in onViewCreated, made again with
                            // this context.
                            val gppPCPreference: SharedPreferences =
                                if (CmpPreferenceUtils.useCmpPrefs && com.appsflyer.internal.g_2.s(
                                        false,
                                        (if (CmpPreferenceUtils.useCmpPrefs) PreferenceStore(adapterContext, ".OT_CMP_DEFAULT_USER", 0)
                                        else PreferenceStore(adapterContext, "OTT_DEFAULT_USER", 0)).getPreferences(),
                                        "OT_ENABLE_MULTI_PROFILE"
                                    )
                                ) {
                                    val activeProfileId = pcPref.getString("OT_ACTIVE_PROFILE_ID", "")
                                    OTLogger.log(3, "OTCMP", "activeprofileId = $activeProfileId")
                                    ProfilePreferences(adapterContext, pcPref, activeProfileId, 0)
                                } else if (com.appsflyer.internal.g_2.s(
                                        false,
                                        (if (CmpPreferenceUtils.useCmpPrefs) PreferenceStore(adapterContext, ".OT_CMP_DEFAULT_USER", 0)
                                        else PreferenceStore(adapterContext, "OTT_DEFAULT_USER", 0)).getPreferences(),
                                        "OT_ENABLE_MULTI_PROFILE"
                                    )
                                ) {
                                    ProfilePreferences(adapterContext, pcPref, pcPref.getString("OT_ACTIVE_PROFILE_ID", ""), 1)
                                } else {
                                    pcPref
                                }

                            val consentStatusMap =
                                AppUtils.getConsentStatusMap(gppPCPreference, gppPCPreference)
                            val legitGPCStatusMap =
                                gppPCPreference.getString("OT_CMP_LI_STATUS_MAP", null)
                            if (!consentStatusMap.isNullOrEmpty()) {
                                JSONObject(consentStatusMap)
                            }
                            if (!legitGPCStatusMap.isNullOrEmpty()) {
                                JSONObject(legitGPCStatusMap)
                            }

                            // Group ids come from OT_CMP_PC_GROUPS; a missing or empty value gives
                            // an empty array, and malformed JSON throws JSONException.
                            var groupIdList = JSONArray()
                            val pcGroupsJson = gppPCPreference.getString("OT_CMP_PC_GROUPS", "")
                            if (!pcGroupsJson.isNullOrEmpty()) {
                                groupIdList = JSONArray(pcGroupsJson)
                            }

                            // The fourth argument is this fragment itself, since none of the
                            // enclosing lambdas has a receiver.
                            PreferenceCenterAdapter(
                                adapterContext,
                                headlessSdk,
                                eventListner,
                                this,
                                otConfig,
                                groupIdList,
                                pcDataObj
                            )
                        }
                        PreferenceCenterAdapter.pcData = pcDataJson
                        recyclerView.adapter = preferenceCenterAdapter

                    }
                    // The divider colour goes to seven dividers, but hideDividers hides only four
                    // of them; the preference list divider and both list line breaks stay.
                    val dividerColor: String? = uiProperty?.dividerColor
                    OTLogger.log(3, "OT_Automation", "setSectionDividerColor PC: $dividerColor")
                    UIHelper.applyDividerColor(
                        vendorListTopDivider,
                        dividerColor
                    )
                    UIHelper.applyDividerColor(
                        acceptButtonTopDivider, dividerColor
                    )
                    UIHelper.applyDividerColor(
                        vendorSdkListSectionLineBreak,
                        dividerColor
                    )
                    UIHelper.applyDividerColor(
                        vendorListLinkLineBreak,
                        dividerColor
                    )
                    UIHelper.applyDividerColor(
                        preferenceListTitleTopDivider,
                        dividerColor
                    )
                    UIHelper.applyDividerColor(preferenceListTopDivider, dividerColor)
                    UIHelper.applyDividerColor(dsIdDivider, dividerColor)

                    uiProperty?.let { property ->
                        if (property.hideDividers) {
                            UIHelper.hideDivider(dsIdDivider)
                            UIHelper.hideDivider(vendorListTopDivider)
                            UIHelper.hideDivider(acceptButtonTopDivider)
                            UIHelper.hideDivider(
                                preferenceListTitleTopDivider
                            )
                        }
                    }

                    // These checks see link visibility as applyTextStyle set it. With both links
                    // gone, the section title, its line break and the preference title divider are
                    // hidden too.
                    if (showVendorsList.visibility != View.VISIBLE) {
                        vendorListLinkLineBreak.visibility = View.GONE
                    }
                    if (vendorSdkListSectionTitle.visibility == View.GONE) {
                        vendorSdkListSectionLineBreak.visibility = View.GONE
                    }
                    if (showSdkList.visibility == View.GONE) {
                        vendorListLinkLineBreak.visibility = View.GONE
                        if (showVendorsList.visibility != View.VISIBLE) {
                            vendorSdkListSectionTitle.visibility = View.GONE
                            vendorSdkListSectionLineBreak.visibility = View.GONE
                            preferenceListTitleTopDivider.visibility = View.GONE
                        }
                    }

                    val groupsContext = requireContext()
                    val ccpaPcData = groupsContext.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE
                    )
                    // Third run of the same store choice, here to decide whether the SDK link has
                    // any groups to show.
                    val gppPCPreference: SharedPreferences =
                        if (CmpPreferenceUtils.useCmpPrefs && com.appsflyer.internal.g_2.s(
                                false,
                                (if (CmpPreferenceUtils.useCmpPrefs) PreferenceStore(groupsContext, ".OT_CMP_DEFAULT_USER", 0)
                                else PreferenceStore(groupsContext, "OTT_DEFAULT_USER", 0)).getPreferences(),
                                "OT_ENABLE_MULTI_PROFILE"
                            )
                        ) {
                            val activeProfileId = ccpaPcData.getString("OT_ACTIVE_PROFILE_ID", "")
                            OTLogger.log(3, "OTCMP", "activeprofileId = $activeProfileId")
                            ProfilePreferences(groupsContext, ccpaPcData, activeProfileId, 0)
                        } else if (com.appsflyer.internal.g_2.s(
                                false,
                                (if (CmpPreferenceUtils.useCmpPrefs) PreferenceStore(groupsContext, ".OT_CMP_DEFAULT_USER", 0)
                                else PreferenceStore(groupsContext, "OTT_DEFAULT_USER", 0)).getPreferences(),
                                "OT_ENABLE_MULTI_PROFILE"
                            )
                        ) {
                            ProfilePreferences(groupsContext, ccpaPcData, ccpaPcData.getString("OT_ACTIVE_PROFILE_ID", ""), 1)
                        } else {
                            ccpaPcData
                        }

                    val consentStatusMap =
                        AppUtils.getConsentStatusMap(gppPCPreference, gppPCPreference)
                    val legitGPCStatusMap = gppPCPreference.getString("OT_CMP_LI_STATUS_MAP", null)
                    if (!consentStatusMap.isNullOrEmpty()) {
                        JSONObject(consentStatusMap)
                    }
                    if (!legitGPCStatusMap.isNullOrEmpty()) {
                        JSONObject(legitGPCStatusMap)
                    }

                    // If sdkListGroups is empty mean, publisher haven't configure SDK group in UI, so hiding the SDK list.
                    val pcGroupsJson = gppPCPreference.getString("OT_CMP_PC_GROUPS", "")
                    val sdkListGroups: JSONArray = if (!pcGroupsJson.isNullOrEmpty()) {
                        JSONArray(pcGroupsJson)
                    } else {
                        JSONArray()
                    }
                    // Zero stored groups hides the SDK link; this runs after the line-break
                    // cleanup above.
                    if (sdkListGroups.length() == 0) {
                        showSdkList.visibility = View.GONE
                    }

                    // The powered-by logo is decided from both the configuration and the UI
                    // property.
                    PcViewUtils.applyPoweredByLogo(otPoweredByLogo, otConfiguration, uiProperty)

                    // visibility and text colors of dsID and time stamp
                    if (it.showDsIdFlag.equals("true", ignoreCase = true)) {
                        applyDsIdStyle(it, dsIdTitle)
                        applyDsIdStyle(it, dsIdDescription)
                        applyDsIdStyle(it, dsId)
                    } else {
                        dsIdTitle.visibility = View.GONE
                        dsId.visibility = View.GONE
                        dsIdDescription.visibility = View.GONE
                        copyDsID.visibility = View.GONE
                        dsIdDivider.visibility = View.GONE
                    }
                    // The timestamp pair is styled whatever the DS-ID flag says.
                    applyDsIdStyle(it, timeStampTitle)
                    applyDsIdStyle(it, timeStamp)
                }
            }

        }
    }

    /**
     * Sets the view's visibility from b, forces both the view and b to GONE when g is empty, and
     * only while b stays VISIBLE applies text, colour, label, size and font. Writing b back
     * changes the shared UIProperty, which later reads rely on.
     */
    private fun applyTextStyle(
        textView: TextView, textProperty: TextProperty
    ) {
        textView.visibility = textProperty.b

        val text = textProperty.g as String?
        if (text.isNullOrEmpty()) {
            textView.visibility = View.GONE
            textProperty.b = View.GONE
        }

        if (textProperty.b == View.VISIBLE) {
            if (uiHelper != null) {
                UIHelper.applyTextContent(requireContext(), textView, textProperty.g as String?)
            }
            val textColor = textProperty.e as String?
            if (!textColor.isNullOrEmpty()) {
                // Colour is applied only when e is non-empty.
                textView.setTextColor(com.bumptech.glide.c_2.f(Color.GRAY, textProperty.e as String?))
            }

            UIHelper.applyLabel(textView, textProperty.d)

            // Apply text size, then the text font
            val textStyle = textProperty.c as StyleProperty
            if (!CommonUtils.isEmptyOrNull(textStyle.fontSize)) {
                val fontSize = (textProperty.c as StyleProperty).fontSize
                // textSize is in scaled pixels, so "14" gives 14sp.
                textView.textSize = fontSize?.toFloat() ?: 12f
            }
            if (uiHelper != null) {
                UIHelper.applyTextFont(textView, textProperty.c as StyleProperty, otConfiguration)
            }
        }
    }

    /**
     * Rereads the stored group ids and swaps them into the existing adapter instead of building a
     * new one. JSONException from a malformed stored array is declared for callers.
     */
    @Throws(JSONException::class)
    override fun refreshVendorGroups() {
        if (recyclerView.adapter != null) {
            val adapter =
                recyclerView.adapter as PreferenceCenterAdapter?
            if (adapter != null) {
                // Uses the adapter's own context for the store choice, so it also works while
                // uiContext is null.
                val adapterContext = adapter.context
                val ccpaPcData = adapterContext.getSharedPreferences(
                    "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE
                )
                val gppPCPreference: SharedPreferences =
                    if (CmpPreferenceUtils.useCmpPrefs && com.appsflyer.internal.g_2.s(
                            false,
                            (if (CmpPreferenceUtils.useCmpPrefs) PreferenceStore(adapterContext, ".OT_CMP_DEFAULT_USER", 0)
                            else PreferenceStore(adapterContext, "OTT_DEFAULT_USER", 0)).getPreferences(),
                            "OT_ENABLE_MULTI_PROFILE"
                        )
                    ) {
                        val activeProfileId = ccpaPcData.getString("OT_ACTIVE_PROFILE_ID", "")
                        OTLogger.log(3, "OTCMP", "activeprofileId = $activeProfileId")
                        ProfilePreferences(adapterContext, ccpaPcData, activeProfileId, 0)
                    } else if (com.appsflyer.internal.g_2.s(
                            false,
                            (if (CmpPreferenceUtils.useCmpPrefs) PreferenceStore(adapterContext, ".OT_CMP_DEFAULT_USER", 0)
                            else PreferenceStore(adapterContext, "OTT_DEFAULT_USER", 0)).getPreferences(),
                            "OT_ENABLE_MULTI_PROFILE"
                        )
                    ) {
                        ProfilePreferences(adapterContext, ccpaPcData, ccpaPcData.getString("OT_ACTIVE_PROFILE_ID", ""), 1)
                    } else {
                        ccpaPcData
                    }

                val consentStatusMap = AppUtils.getConsentStatusMap(
                    gppPCPreference, gppPCPreference
                )
                val legitGPCStatusMap = gppPCPreference.getString("OT_CMP_LI_STATUS_MAP", null)
                if (!consentStatusMap.isNullOrEmpty()) {
                    JSONObject(consentStatusMap)
                }
                if (!legitGPCStatusMap.isNullOrEmpty()) {
                    JSONObject(legitGPCStatusMap)
                }

                var groupIdList = JSONArray()
                val pcGroupsJson = gppPCPreference.getString("OT_CMP_PC_GROUPS", "")
                if (!pcGroupsJson.isNullOrEmpty()) {
                    groupIdList = JSONArray(pcGroupsJson)
                }
                // Replaces the list, then notifies positions from 0 up to the new length; 5 stored
                // groups notify items 0 to 4.
                adapter.groupIdList = groupIdList
                adapter.notifyItemRangeChanged(0, groupIdList.length())
            }
        }
    }

    /**
     * Matches the view by identity to pick its property and styles it with applyTextStyle; for
     * dsId it then sets the text to the SDK's current active profile, or null without an SDK. Each
     * call also sets the copy icon's description, five times per render with the same value.
     */
    private fun applyDsIdStyle(
        uiProperty: UIProperty, textView: TextView
    ) {
        var textProperty: TextProperty?
        if (textView === dsIdTitle) {
            textProperty = uiProperty.dsIdTitleTextProperty
            applyTextStyle(textView, textProperty)
        } else if (textView === dsIdDescription) {
            textProperty = uiProperty.dsIdDescriptionTextProperty
            applyTextStyle(textView, textProperty)
        } else if (textView === dsId) {
            textProperty = uiProperty.dsIdTextProperty
            applyTextStyle(textView, textProperty)
            dsId.text = sdk?.currentActiveProfile
        } else if (textView === timeStampTitle) {
            textProperty = uiProperty.timeStampTitleTextProperty
            applyTextStyle(textView, textProperty)
        } else if (textView === timeStamp) {
            textProperty = uiProperty.timeStampTextProperty
            applyTextStyle(textView, textProperty)
        }

        // Add content description for accessibility
        copyDsID.contentDescription = uiProperty.dsIdCopyProperty.contentDescription
    }

    private fun applyButtonStyle(
        buttonProperty: ButtonProperty, button: Button
    ) {
        // Visibility comes from the property, so a hidden button is still placed in a row by the
        // reordering step but stays GONE.
        button.text = buttonProperty.text as String?
        button.visibility = buttonProperty.visibility

        if (!buttonProperty.textColor.isNullOrEmpty()) {
            button.setTextColor(com.bumptech.glide.c_2.f(Color.GRAY, buttonProperty.textColor))
        }

        // Apply button text size
        if (!CommonUtils.isEmptyOrNull(buttonProperty.textStyle.fontSize)) {
            val fontSize = buttonProperty.textStyle.fontSize
            // Button text size is in scaled pixels, with 16 used only when the parsed value is
            // null.
            button.textSize = fontSize?.toFloat() ?: 16f
        }

        // Apply button font
        if (uiHelper != null) {
            UIHelper.applyButtonFont(button, buttonProperty.textStyle, otConfiguration)
        }

        // Shape, background and border are applied last, after text and font.
        UIHelper.applyButtonLayout(
            requireContext(), button, buttonProperty, buttonProperty.background, buttonProperty.borderColor
        )
    }

    /**
     * Every call sends code 17 with the given label in detail, alongside the specific coded event
     * that onClick tracks separately.
     */
    private fun sendConsentEvent(cmpbtnPrefclose: String) {
        val consentEvent = ConsentEvent(17, 0)
        consentEvent.detail = cmpbtnPrefclose

        if (uiHelper != null) {
            UIHelper.trackConsentEvent(consentEvent, eventListener)
        }
    }

    /**
     * Dispatches on view id. Allow All, Confirm and Reject each save consent under a label, track
     * a coded event and a labelled event, then dismiss with code 1; the close controls reset
     * updated consent, track event 6 and dismiss with code 2.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btn_allow_all) {
            sdk?.saveConsent("Preference Center - Allow All")
            if (uiHelper != null) {
                UIHelper.trackConsentEvent(
                    ConsentEvent(8, 0), eventListener
                )
            }
            sendConsentEvent("Preference Center - Allow All")

            dismissWithAction(1, shouldSendClosePcEvent = false)

        } else if (view.id == R.id.btn_confirm_choices) {
            sdk?.saveConsent("Preference Center - Confirm")
            if (uiHelper != null) {
                UIHelper.trackConsentEvent(
                    ConsentEvent(10, 0), eventListener
                )
            }
            sendConsentEvent("Preference Center - Confirm")
            dismissWithAction(1, shouldSendClosePcEvent = false)
        } else if (view.id == R.id.close_pc || view.id == R.id.close_pc_text || view.id == R.id.close_pc_button) {
            sdk?.resetUpdatedConsent()
            if (uiHelper != null) {
                UIHelper.trackConsentEvent(
                    ConsentEvent(6, 0), eventListener
                )
            }
            dismissWithAction(2, shouldSendClosePcEvent = true)

        } else if (view.id == R.id.btn_reject_PC) {
            sdk?.saveConsent("Preference Center - Reject All")
            if (uiHelper != null) {
                UIHelper.trackConsentEvent(
                    ConsentEvent(9, 0), eventListener
                )
            }
            sendConsentEvent("Preference Center - Reject All")
            dismissWithAction(1, shouldSendClosePcEvent = false)
        } else if (view.id == R.id.view_all_vendors) {
            // Already showing, or no activity: the tap is logged at level 6 and returns before
            // event 12 is tracked.
            if (vendorListFragment?.isAdded == true || activity == null
            ) {
                OTLogger.log(
                    6,
                    "OTCMPPC",
                    "Show Vendors: Fragment already added or getActivity() returned null"
                )
                return
            }

            val fragmentArgs = Bundle().apply {
                putBoolean("IS_FILTERED_VENDOR_LIST", false)
            }

            // The transaction removes the fragment, and show(ft, tag) then adds it under
            // "OT_VENDOR_LIST" and commits that same transaction.
            vendorListFragment?.arguments = fragmentArgs
            vendorListFragment?.setVendorGroupsListener(this)
            if (vendorListFragment != null) {
                val fragmentManager = requireActivity().supportFragmentManager
                val ft = fragmentManager.beginTransaction()
                ft.remove(vendorListFragment!!)
                vendorListFragment!!.show(
                    ft, "OT_VENDOR_LIST"
                )
            }

            // Event 12 is tracked even when no vendor list fragment exists.
            if (uiHelper != null) {
                UIHelper.trackConsentEvent(
                    ConsentEvent(12, 0), eventListener
                )
            }
        } else if (view.id == R.id.cookie_policy_link) {
            // Opens nothing unless a render set uiProperty and its link value is a non-null
            // string.
            val linkUrl =
                uiProperty?.linkProperty?.d as String?
            if (linkUrl != null) {
                CommonUtils.openUrl(requireContext(), linkUrl)
            }
        } else if (view.id == R.id.text_copy) {
            val context = requireContext()
            val popUpMessage: String? = uiProperty?.copiedMessage
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies whatever dsId shows, under the clip label "copiedText", then toasts the
            // configured message.
            val clip = ClipData.newPlainText("copiedText", dsId.text.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, popUpMessage, Toast.LENGTH_SHORT).show()
        } else if (view.id == R.id.view_all_sdks) {
            // Guard: Prevent duplicate fragment addition and safely check if activity is available
            if (sdkListFragment?.isAdded != true && activity != null) {
                // Arguments for the SDK list: group ids from the current store, the opt-out text
                // and the always-active text and colour.
                val fragmentArgs = Bundle()

                // Store the SDK group id list for the SDK list fragment
                uiContext?.let { ctx ->
                    val pcPref = ctx.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE
                    )
                    // Fourth run of the same store choice, here to read the groups the SDK list
                    // should show.
                    val gppPCPreference: SharedPreferences =
                        if (CmpPreferenceUtils.useCmpPrefs && com.appsflyer.internal.g_2.s(
                                false,
                                (if (CmpPreferenceUtils.useCmpPrefs) PreferenceStore(ctx, ".OT_CMP_DEFAULT_USER", 0)
                                else PreferenceStore(ctx, "OTT_DEFAULT_USER", 0)).getPreferences(),
                                "OT_ENABLE_MULTI_PROFILE"
                            )
                        ) {
                            val activeProfileId = pcPref.getString("OT_ACTIVE_PROFILE_ID", "")
                            OTLogger.log(3, "OTCMP", "activeprofileId = $activeProfileId")
                            ProfilePreferences(ctx, pcPref, activeProfileId, 0)
                        } else if (com.appsflyer.internal.g_2.s(
                                false,
                                (if (CmpPreferenceUtils.useCmpPrefs) PreferenceStore(ctx, ".OT_CMP_DEFAULT_USER", 0)
                                else PreferenceStore(ctx, "OTT_DEFAULT_USER", 0)).getPreferences(),
                                "OT_ENABLE_MULTI_PROFILE"
                            )
                        ) {
                            ProfilePreferences(ctx, pcPref, pcPref.getString("OT_ACTIVE_PROFILE_ID", ""), 1)
                        } else {
                            pcPref
                        }


                    val consentStatusMap = AppUtils.getConsentStatusMap(gppPCPreference, gppPCPreference)
                    val legitGPCStatusMap =
                        gppPCPreference.getString("OT_CMP_LI_STATUS_MAP", null)
                    if (!consentStatusMap.isNullOrEmpty()) {
                        JSONObject(consentStatusMap)
                    }
                    if (!legitGPCStatusMap.isNullOrEmpty()) {
                        JSONObject(legitGPCStatusMap)
                    }

                    val pcGroupsJson = gppPCPreference.getString("OT_CMP_PC_GROUPS", "")
                    val sdkListGroups: JSONArray = if (!pcGroupsJson.isNullOrEmpty()) {
                        JSONArray(pcGroupsJson)
                    } else {
                        JSONArray()
                    }

                    JsonListConverter.toList(sdkListGroups).isEmpty()
                    // Group ids are passed as one string under OT_GROUP_ID_LIST.
                    fragmentArgs.putString("OT_GROUP_ID_LIST", JsonListConverter.toList(sdkListGroups).toString())
                }

                // Always-active text and colour come from g and e of this property; without a
                // render all three arguments are null.
                val alwaysActiveProperty = uiProperty?.alwaysActiveProperty
                fragmentArgs.apply {
                    putString(
                        "sdkLevelOptOutShow", uiProperty?.sdkLevelOptOutText
                    )
                    putString(
                        "ALWAYS_ACTIVE_TEXT",
                        alwaysActiveProperty?.g as String?
                    )
                    putString(
                        "ALWAYS_ACTIVE_TEXT_COLOR",
                        alwaysActiveProperty?.e as String?
                    )
                }

                // Same remove-then-show transaction as the vendor list, under "OT_SDK_LIST".
                sdkListFragment?.let { fragment ->
                    fragment.arguments = fragmentArgs
                    val fragmentManager = requireActivity().supportFragmentManager
                    val ft = fragmentManager.beginTransaction()
                    ft.remove(fragment)
                    fragment.show(ft, "OT_SDK_LIST")
                }
            } else {
                OTLogger.log(
                    6,
                    "OTCMPPC",
                    "renderSDKListFragment: Fragment already added or getActivity() returned null"
                )
            }
        }
    }


    /**
     * Readjusts the sheet height after rotation or resize, but only once a view has been created.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (uiHelper != null) {
            UIHelper.adjustBottomSheetHeight(activity, bottomSheetDialog)
        }
    }
}
