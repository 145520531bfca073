/*
 * Shows one consent purpose group, read from a JSON object, as a side-docked TV dialog where a
 * remote can change the purpose's consent and legitimate-interest choices and open its partner,
 * SDK and policy lists. The caller sets groupJson, cmpData, sdk and adapterHolder before the view
 * is created. onCreateView binds the widgets and wires listeners, populateViews decides
 * visibility, text and colors, and onResume reloads the saved checkbox states from the SDK. Key
 * presses reach onKey, which writes choices through saveConsent and records them in consentState;
 * focus changes reach onFocusChange, which restyles through applyOnColors, applyOffColors and
 * ConsentButtonHelper. Leaving goes through returnToParent, which reads back the stored statuses
 * and reports them, with consentState, to the listener held by the adapter in adapterHolder.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import app.consent.ui.ClickRouter
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.TextProperty
import accessibility.ViewTagHolder
import app.bridge.ValueWrapper
import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.UI.Helper.ConsentButtonHelper
import com.lansano.otpublishers.headless.UI.Helper.UIHelper
import com.lansano.otpublishers.headless.UI.TVUI.fragments.CheckedChangeListener
import com.lansano.otpublishers.headless.UI.TVUI.fragments.DialogShowListener
import com.lansano.otpublishers.headless.UI.TVUI.fragments.TVKeyListener
import com.lansano.otpublishers.headless.cmp.ui.datamodels.CmpUiConfig
import com.lansano.otpublishers.headless.cmp.ui.datamodels.PurposeData
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.SubgroupAdapter
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.SubgroupListener
import com.lorlevex.news.R
import app.dispatch2.EventTracker
import app.dispatch2.HtmlUtils
import org.json.JSONException
import org.json.JSONObject
import sheet.BaseBottomSheetFragment
import util.Logger2
import java.util.Objects

/**
 * Serves as its own SubgroupListener for the SubgroupAdapter built in populateViews, and as the
 * key and focus listener for the back button, link buttons and consent cards.
 */
class TvPurposeDetailsFragment() : BaseBottomSheetFragment(), SubgroupListener, View.OnKeyListener, View.OnFocusChangeListener{
    @JvmField var groupJson: JSONObject? = null
    /**
     * Change marker passed as the first argument of onConsentUpdated in returnToParent; it starts
     * at 0, and each consent change made here sets it to 1, or to 3 in single-consent mode when it
     * already exceeds 1.
     */
    @JvmField var consentState = 0
    /**
     * Used as the card background whenever a consent card is not focused, and as the initial
     * stroke color in populateViews.
     */
    @JvmField val transparentColor: String = "#00FFFFFF"
    @JvmField var purposeData: PurposeData? = null
    /**
     * Its target must be a SubgroupAdapter whose listener is a SubgroupListener; returnToParent
     * casts both and throws if either is absent or of another type.
     */
    @JvmField var adapterHolder: ValueWrapper? = null
    @JvmField var cmpData: CmpUiConfig? = null
    /**
     * When true, populateViews skips building the subgroup list even if the purpose data reports
     * subgroups.
     */
    @JvmField var subgroupsDisabled = false
    /**
     * Resolved in populateViews from the UI config's background color and used to paint the detail
     * layout.
     */
    @JvmField var backgroundColor: String? = null

    @JvmField var consentCheckBox: CheckBox? = null
    @JvmField var consentOnCheckBox: CheckBox? = null
    @JvmField var consentOffCheckBox: CheckBox? = null

    @JvmField var groupDescription: TextView? = null

    @JvmField var legalDescText: TextView? = null
    @JvmField var alwaysActiveStatus: TextView? = null
    @JvmField var subgroupDivider: View? = null

    @JvmField var statusOnText: TextView? = null
    @JvmField var statusOffText: TextView? = null

    @JvmField var partnersButton: Button? = null
    @JvmField var policyLinkButton: Button? = null
    @JvmField var sdksButton: Button? = null

    /**
     * Chooses between the single consent checkbox plus legitimate-interest checkbox (true) and the
     * paired on/off cards (false); populateViews recomputes it before any key or resume handling
     * reads it.
     */
    @JvmField var usesSingleConsent = true

    @JvmField var appContext: Context? = null
    @JvmField var vendorCountText: TextView? = null
    @JvmField var sdk: OTPublishersHeadlessSDK? = null
    @JvmField var partnersCard: LinearLayout? = null
    @JvmField var policyLinkCard: LinearLayout? = null
    @JvmField var sdksCard: LinearLayout? = null

    @JvmField var partnersArrow: ImageView? = null
    @JvmField var policyArrow: ImageView? = null
    @JvmField var sdksArrow: ImageView? = null

    @JvmField var consentOnCard: LinearLayout? = null
    @JvmField var consentOffCard: LinearLayout? = null
    @JvmField var legIntCheckBox: CheckBox? = null
    @JvmField var groupTitle: TextView? = null
    @JvmField var groupDetailLayout: LinearLayout? = null
    @JvmField var subgroupList: RecyclerView? = null
    @JvmField var subgroupAdapter: SubgroupAdapter? = null
    @JvmField var subgroupListTitle: TextView? = null
    @JvmField var backButton: ImageButton? = null

    /**
     * Applies the right-slide sheet style through t0 and keeps the context for
     * ConsentButtonHelper.prepareView in onViewCreated.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        t0(R.style.OTRightSlideSheetStyle)
        appContext = getContext()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every widget below is bound before populateViews runs, because that method dereferences
        // them with !!; groupJson and cmpData must already be set by the caller, or populateViews
        // throws.
        val context = requireContext()
        // When the app theme should be used, the layout is inflated through the object returned by
        // g_2.e for the AppCompat light theme; otherwise the given inflater is used directly.
        val view = if (CommonUtils.shouldUseAppTheme(context)) {
            com.appsflyer.internal.g_2.e(context, R.style.Theme_AppCompat_Light_NoActionBar, inflater)
                .inflate(R.layout.ot_pc_subgroupdetail_tv, container, false)
        } else {
            inflater.inflate(R.layout.ot_pc_subgroupdetail_tv, container, false)
        }

        groupTitle = view.findViewById(R.id.tv_category_title)
        groupDescription = view.findViewById(R.id.tv_category_desc)
        subgroupList = view.findViewById(R.id.tv_subgroup_list)
        subgroupListTitle = view.findViewById(R.id.subgroup_list_title)
        subgroupDivider = view.findViewById(R.id.ot_grp_dtl_sg_div)
        groupDetailLayout = view.findViewById(R.id.tv_grp_detail_lyt)
        consentOnCard = view.findViewById(R.id.tv_sg_card_on)
        consentOffCard = view.findViewById(R.id.tv_sg_card_off)
        consentOnCheckBox = view.findViewById(R.id.tv_consent_on_sg_cb)
        consentOffCheckBox = view.findViewById(R.id.tv_consent_off_sg_cb)
        statusOnText = view.findViewById(R.id.group_status_on_tv)
        statusOffText = view.findViewById(R.id.group_status_off_tv)
        legalDescText = view.findViewById(R.id.ot_iab_legal_desc_tv)
        alwaysActiveStatus = view.findViewById(R.id.always_active_status_iab)
        consentCheckBox = view.findViewById(R.id.tv_consent_cb)
        legIntCheckBox = view.findViewById(R.id.tv_li_cb)
        backButton = view.findViewById(R.id.tv_sub_grp_back)
        vendorCountText = view.findViewById(R.id.sg_tv_vendor_count)
        subgroupList!!.setHasFixedSize(true)
        subgroupList!!.layoutManager = LinearLayoutManager(activity)
        // Only the two consent cards, the back button and the three link buttons report focus to
        // this fragment; onFocusChange tells them apart by view id.
        consentOnCard!!.onFocusChangeListener = this
        consentOffCard!!.onFocusChangeListener = this
        backButton!!.setOnKeyListener(this)
        legalDescText!!.setOnKeyListener(this)
        backButton!!.onFocusChangeListener = this
        sdksCard = view.findViewById(R.id.card_list_of_sdks_sg)
        sdksButton = view.findViewById(R.id.list_of_sdks_sg_tv)
        partnersArrow = view.findViewById(R.id.ot_list_of_partners_arrow)
        policyArrow = view.findViewById(R.id.ot_list_of_policy_arrow)
        sdksArrow = view.findViewById(R.id.ot_sdk_list_arrow)
        // Checked-state changes of the legitimate-interest checkbox go to CheckedChangeListener
        // with code 3, so flipping it in onKey or toggleOnConsent fires that listener whenever the
        // state actually changes.
        legIntCheckBox!!.setOnCheckedChangeListener(CheckedChangeListener(this, 3))

        partnersCard = view.findViewById(R.id.card_list_of_partners)
        partnersButton = view.findViewById(R.id.list_of_partners_tv)
        policyLinkCard = view.findViewById(R.id.card_list_of_policy_link)
        policyLinkButton = view.findViewById(R.id.list_of_policy_link_tv)
        partnersButton!!.setOnKeyListener(this)
        partnersButton!!.onFocusChangeListener = this
        policyLinkButton!!.setOnKeyListener(this)
        policyLinkButton!!.onFocusChangeListener = this
        sdksButton!!.setOnKeyListener(this)
        sdksButton!!.onFocusChangeListener = this

        // Key events on the two cards go to KeyNavigationListener instances with 0 and 1, not
        // straight to onKey.
        consentOnCard!!.setOnKeyListener(KeyNavigationListener(this, 0))
        consentOffCard!!.setOnKeyListener(KeyNavigationListener(this, 1))
        backButton!!.setOnClickListener(ClickRouter(this, 18))

        // Runs after all listeners are attached and before the accessibility setup, which reads
        // cmpData again.
        populateViews()

        val accessibilityManager =
            requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE)
                    as AccessibilityManager
        // Accessibility extras are installed only when the service is enabled; in that case the
        // back button's content description needs the whole backButtonProperty chain to be
        // non-null, or it throws.
        if (accessibilityManager.isEnabled) {
            ViewTagHolder.setAccessibilityHeading(groupTitle!!, true)
            ViewTagHolder.setAccessibilityHeading(subgroupListTitle!!, true)
            backButton!!.contentDescription = cmpData?.uiProperty?.backButtonProperty?.getContentDescription()!!
            ViewTagHolder.setAccessibilityDelegate(consentOnCard!!, CheckboxAccessibilityDelegate(this, 0))
            consentOffCard!!.setAccessibilityDelegate(ActionAccessibilityDelegate(this, 0))
            policyLinkButton!!.setAccessibilityDelegate(ActionAccessibilityDelegate(this, 1))
            partnersButton!!.setAccessibilityDelegate(ActionAccessibilityDelegate(this, 2))
            sdksButton!!.setAccessibilityDelegate(ActionAccessibilityDelegate(this, 3))
        }
        return view
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ConsentButtonHelper.prepareView(appContext, view)
        // Passes the back button and its id to Logger2.applyFocus; returns early if the button was
        // never bound.
        Logger2.applyFocus(backButton ?: return, R.id.tv_sub_grp_back)
    }

    /**
     * Docks the dialog window to the start or end edge according to ConsentButtonHelper.dockStart,
     * with a fixed width from ot_detail_dialog_width and full height, then paints the decor view
     * with the resolved background color. A missing dialog or window skips all of it, but a null
     * background color in cmpData throws.
     */
    public override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                params.gravity =
                    if (ConsentButtonHelper.dockStart) Gravity.START else Gravity.END
                params.width = resources.getDimensionPixelSize(R.dimen.ot_detail_dialog_width)
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = params
                ConsentButtonHelper.applyWindowStyle(
                    window
                )
                window.decorView.setBackgroundColor(
                    Color.parseColor(
                        ConsentButtonHelper.resolveBackgroundColor(cmpData?.uiProperty?.backgroundColor!!)
                    )
                )
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        // A legitimate-interest status of -1 hides that checkbox; any other value shows it, and
        // only 1 counts as checked.
        val sgStatus = sdk!!.getPurposeLegitInterestLocal(groupJson!!.optString("groupId"))
        var consentVisibility: Int = if (sgStatus == -1) View.GONE else View.VISIBLE
        // IAB configs refresh both checkboxes. Other configs refresh only consent: a stored status
        // of 1 checks it, and any other value, including the null produced when sdk is null,
        // leaves it unchecked.
        if (cmpData != null && cmpData!!.isIab) {
            updateConsentCheckBoxes(consentVisibility, sgStatus)
        } else {
            val status = sdk?.getPurposeConsentLocal(groupJson!!.optString("groupId"))
            var cStatus = status?.toInt() == 1
            // In two-card mode exactly one of the pair ends up checked: status 1 selects on, and
            // any other status selects off.
            if (usesSingleConsent){
                consentCheckBox?.isChecked = cStatus
            } else {
                if (cStatus) {
                    consentOnCheckBox?.isChecked = true
                    consentOffCheckBox?.isChecked = false
                } else {
                    consentOffCheckBox?.isChecked = true
                    consentOnCheckBox?.isChecked = false
                }
            }
        }
    }

    /**
     * Sets the legitimate-interest checkbox from sgStatus only when that box is shown (for example
     * 1 checks it and 0 unchecks it), then always reloads the consent checkbox from the stored
     * purpose consent, where only 1 counts as given.
     */
    fun updateConsentCheckBoxes(consentVisibility: Int, sgStatus: Int){
        if (consentVisibility == View.VISIBLE) {
            legIntCheckBox!!.isChecked = sgStatus == 1
        }
        val status = sdk?.getPurposeConsentLocal(groupJson!!.optString("groupId"))
        val cStatus = status?.toInt() == 1
        consentCheckBox!!.isChecked = cStatus
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(DialogShowListener(this, 27))
        dialog.setOnKeyListener(TVKeyListener(this, 26))
        return dialog
    }

    override fun onDetailsDismissed() {
    }

    override fun onConsentUpdated(
        refreshAll: Int,
        isAlwaysActive: Boolean,
        refreshSubgroup: Boolean
    ) {
    }

    /**
     * Restyles whichever widget gained or lost focus, matched by view id. Consent cards switch
     * between the button focus colors and the text color on a transparent background; link buttons
     * and the back button are styled by ConsentButtonHelper. A null cmpData throws.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val uiProperty = cmpData?.uiProperty!!
        // Fallback font color for a null or empty configured text color; populateViews applies the
        // same rule, so both places must change together.
        val textColor = uiProperty.textProperty.e as String?
        val fontColor = if (!textColor.isNullOrEmpty()) textColor else "#696969"
        if (v.id == R.id.tv_sg_card_on) {
            if (hasFocus) {
                applyOnColors(uiProperty.buttonProperty.focusTextColor!!, uiProperty.buttonProperty.focusBackgroundColor!!)
            } else {
                applyOnColors(fontColor, transparentColor)
            }
        }
        if (v.id == R.id.tv_sg_card_off) {
            if (hasFocus) {
                applyOffColors(uiProperty.buttonProperty.focusTextColor!!, uiProperty.buttonProperty.focusBackgroundColor!!)
            } else {
                applyOffColors(fontColor, transparentColor)
            }
        }
        if (v.id == R.id.list_of_partners_tv) {
            ConsentButtonHelper.styleButton(
                hasFocus,
                partnersButton,
                uiProperty.buttonProperty
            )
        }
        if (v.id == R.id.list_of_policy_link_tv) {
            ConsentButtonHelper.styleButton(
                hasFocus,
                policyLinkButton,
                uiProperty.buttonProperty
            )
        }
        if (v.id == R.id.list_of_sdks_sg_tv) {
            ConsentButtonHelper.styleButton(
                hasFocus,
                sdksButton,
                uiProperty.buttonProperty
            )
        }
        if (v.id == R.id.tv_sub_grp_back) {
            ConsentButtonHelper.styleBackButton(
                hasFocus,
                uiProperty.buttonProperty,
                backButton!!, fontColor
            )
        }
    }

    /**
     * Returns true only for the three link buttons, each of which opens its dialog; consent and
     * back handling fall through to false, so the event is not consumed.
     */
    override fun onKey(v: View, keyCode: Int, KEvent: KeyEvent): Boolean {

        // Two-card mode: a key that resolves to 21 on a card selects that side only if it is not
        // already selected, so repeating the key neither saves again nor changes consentState.
        if (!usesSingleConsent) {
            if (v.id == R.id.tv_sg_card_on && ConsentButtonHelper.resolveKeyCode(keyCode, KEvent) == 21) {
                if (!consentOnCheckBox!!.isChecked) {
                    saveConsent( true)
                    consentOnCheckBox!!.isChecked = true
                    consentOffCheckBox!!.isChecked = false
                    consentState = 1
                }
            }
            else if (v.id == R.id.tv_sg_card_off && ConsentButtonHelper.resolveKeyCode(keyCode, KEvent) == 21) {

                if (!consentOffCheckBox!!.isChecked) {
                    saveConsent(false)
                    consentOnCheckBox!!.isChecked = false
                    consentOffCheckBox!!.isChecked = true
                    consentState = 1
                }
            }
            // These delegates are re-attached, and a content-changed event is sent, on every key
            // event reaching this branch in two-card mode, whether or not the selection changed.
            ViewTagHolder.setAccessibilityDelegate(
                statusOnText!!,
                CheckboxAccessibilityDelegate(this, 1)
            )
            ViewTagHolder.setAccessibilityDelegate(
                statusOffText!!,
                CheckboxAccessibilityDelegate(this, 2)
            )
            statusOnText!!
                .sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        } else {
            // Single mode: the on card flips and saves consent, and consentState goes from 0 to 1
            // or from 2 to 3. The off card flips the legitimate-interest checkbox without calling
            // saveConsent; its checked-change listener receives the change.
            if (v.id == R.id.tv_sg_card_on && ConsentButtonHelper.resolveKeyCode(keyCode, KEvent) == 21) {
                val status = !consentCheckBox!!.isChecked
                consentCheckBox!!.isChecked = status
                saveConsent(status)
                consentState = if (consentState > 1) 3 else 1
            } else if (v.id == R.id.tv_sg_card_off && ConsentButtonHelper.resolveKeyCode(keyCode, KEvent) == 21) {
                legIntCheckBox!!.isChecked = !legIntCheckBox!!.isChecked
            }
        }
        if (v.id == R.id.list_of_partners_tv
            && ConsentButtonHelper.resolveKeyCode(keyCode, KEvent) == 21
        ) {
            showVendorListDialog()
            return true
        }
        if (v.id == R.id.list_of_policy_link_tv
            && ConsentButtonHelper.resolveKeyCode(keyCode, KEvent) == 21
        ) {
            showGroupDetailsDialog()
            return true
        }
        // Both the back button with code 21 and a released BACK key call returnToParent, which
        // reports the current statuses before calling p0; onKey still returns false afterwards.
        if (v.id == R.id.tv_sub_grp_back && ConsentButtonHelper.resolveKeyCode(keyCode, KEvent) == 21) {
            returnToParent()
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && KEvent.action == KeyEvent.ACTION_UP) {
            returnToParent()
        }
        if (v.id == R.id.list_of_sdks_sg_tv &&
            ConsentButtonHelper.resolveKeyCode(keyCode, KEvent) == 21
        ) {
            showSdkListDialog()
            return true
        }
        return false
    }

    /**
     * Fills every view from groupJson and cmpData and decides which cards are shown; purposeData
     * and uiProperty are dereferenced with !!, so both inputs must be present.
     */
    private fun populateViews()
    {
        // Parse purpose data from the group JSON
        this.purposeData = if (this.groupJson != null) HtmlUtils.toPurposeData(this.groupJson!!) else null

        // Single-consent mode applies to IAB configs or to any config with a purpose consent
        // label. For example, isIab false with the label "Consent" gives true, while isIab false
        // with no label gives the two-card layout.
        usesSingleConsent = cmpData?.isIab ?: false || !cmpData?.textConfig?.purposeConsentLabel.isNullOrEmpty()

        UIHelper.setHtmlText(
            requireContext(),
            groupTitle!!,
            groupJson?.optString("groupName")
        )
        // The same alignment rule is used for the title, the descriptions and the vendor count:
        // when d_2.q returns true for the context, the text aligns to the view start.
        if (com.bumptech.glide.d_2.q(requireContext())) {
            groupTitle!!.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }
        statusOnText!!.text = cmpData?.textConfig?.statusOnLabel
        statusOffText!!.text = cmpData?.textConfig?.statusOffLabel
        // Both descriptions start hidden so that exactly one of them is made visible below.
        legalDescText!!.visibility = View.GONE
        groupDescription!!.visibility = View.GONE

        // Show the legal description when there is one, otherwise the group description
        if (purposeData?.hasLegalDesc!! &&
            !CommonUtils.isEmptyOrNull(groupJson!!.optString("descriptionLegal"))
        ) {
            legalDescText!!.visibility = View.VISIBLE
            UIHelper.setHtmlText(
                requireContext(),
                legalDescText!!,
                groupJson?.optString("descriptionLegal")
            )
            if (com.bumptech.glide.d_2.q(requireContext())) {
                legalDescText!!.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        } else {
            groupDescription!!.visibility = View.VISIBLE
            UIHelper.setHtmlText(
                requireContext(),
                groupDescription!!,
                groupJson?.optString("groupDescription")
            )
            if (com.bumptech.glide.d_2.q(requireContext())) {
                groupDescription!!.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        }

        // Link labels come from the text config; a null label leaves the button text empty and
        // keeps its card hidden below.
        partnersButton!!.text = (cmpData?.textConfig?.partnersLink?.c as TextProperty?)?.g as String?
        val focusStrokeColor = transparentColor
        policyLinkButton!!.text = (cmpData?.textConfig?.policyLink?.c as TextProperty?)?.g as String?
        partnersCard!!.visibility = View.GONE
        policyLinkCard!!.visibility = View.GONE
        if (purposeData?.hasLegalDesc!!) {
            val partnersText = (cmpData?.textConfig?.partnersLink?.c as TextProperty?)?.g as String?
            if (!partnersText.isNullOrEmpty()) {
                partnersCard!!.visibility = View.VISIBLE
            }
        }
        if (purposeData?.hasPolicyLink!!) {
            val policyText = (cmpData?.textConfig?.policyLink?.c as TextProperty?)?.g as String?
            if (!policyText.isNullOrEmpty()) {
                policyLinkCard!!.visibility = View.VISIBLE
            }
        }

        backButton!!.visibility = View.VISIBLE

        // Vendor count text
        try {
            // vendorsLinkedInfo is shown as HTML when present. Its color is applied only when the
            // config supplies one, and a malformed color string throws from Color.parseColor,
            // which the JSONException handler does not catch.
            val vCount = groupJson?.optString("vendorsLinkedInfo")
            if (!CommonUtils.isEmptyOrNull(vCount)) {
                UIHelper.setHtmlText(
                    requireContext(),
                    vendorCountText!!,
                    vCount
                )
                if (com.bumptech.glide.d_2.q(requireContext())) {
                    vendorCountText!!.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                }
                vendorCountText!!.visibility = View.VISIBLE
                val vendorCountColor = cmpData?.textConfig?.vendorCountProperty?.e as String?
                if (vendorCountColor != null) vendorCountText!!.setTextColor(
                    Color.parseColor(
                        vendorCountColor!!
                    )
                )
            } else {
                vendorCountText!!.visibility = View.GONE
            }
        } catch (je: JSONException) {
            com.appsflyer.internal.g_2.v(
                "json exception on vendor count calculation", je.message, "TVPCDetail"
            )
        }

        // From here the resolved colors go to the texts, the divider and the layout background;
        // uiProperty and its background color must be non-null.
        val uiProperty = cmpData?.uiProperty!!
        backgroundColor = ConsentButtonHelper.resolveBackgroundColor(uiProperty.backgroundColor!!)
        val textColor = uiProperty.textProperty.e as String?
        val fontColor = if (!textColor.isNullOrEmpty()) textColor else "#696969"
        val fontColorUnSelected: String = fontColor
        groupDescription!!.setTextColor(Color.parseColor(fontColor))
        groupTitle!!.setTextColor(Color.parseColor(fontColor))
        groupDetailLayout!!.setBackgroundColor(Color.parseColor(backgroundColor))
        subgroupDivider!!.setBackgroundColor(Color.parseColor(fontColor))
        subgroupListTitle!!.setTextColor(Color.parseColor(fontColor))
        legalDescText!!.setTextColor(Color.parseColor(fontColor))

        ConsentButtonHelper.styleButton(
            false, partnersButton, uiProperty.buttonProperty
        )
        ConsentButtonHelper.styleButton(
            false, policyLinkButton, uiProperty.buttonProperty
        )
        ConsentButtonHelper.styleButton(
            false, sdksButton, uiProperty.buttonProperty
        )

        // When focus is not on consent card
        applyOnColors(fontColorUnSelected, focusStrokeColor)
        applyOffColors(fontColorUnSelected, focusStrokeColor)
        // The three link arrows are tinted with the unfocused font color, so they match the text
        // before any focus change.
        partnersArrow!!.drawable.setTint(Color.parseColor(fontColorUnSelected))
        sdksArrow!!.drawable.setTint(Color.parseColor(fontColorUnSelected))
        policyArrow!!.drawable.setTint(Color.parseColor(fontColorUnSelected))
        val returnSelectionColor = fontColor.ifEmpty {"#696969"}
        ConsentButtonHelper.styleBackButton(
            false, uiProperty.buttonProperty, backButton!!, returnSelectionColor
        )

        val data = purposeData!!
        val hasConsentOff = data.hasConsentOff

        // Both cards start hidden. The on card shows when the purpose is always active or has a
        // consent-off state; the off card shows only with both a legal description and a
        // legitimate-interest card. For example, isAlwaysActive true with hasLegalDesc false gives
        // the on card visible and the off card hidden.
        consentOnCard!!.visibility = View.GONE
        consentOffCard!!.visibility = View.GONE

        if (data.isAlwaysActive || hasConsentOff)
            consentOnCard!!.visibility = View.VISIBLE
        if (data.hasLegalDesc) {
            if (hasConsentOff) { consentOnCard!!.visibility = View.VISIBLE}
            if (data.hasLegIntCard) { consentOffCard!!.visibility = View.VISIBLE }
        }
        // Down navigation from the back button goes to the on card if it is visible at this point,
        // and otherwise to the description.
        if (consentOnCard!!.visibility == View.VISIBLE) {
            backButton!!.nextFocusDownId = R.id.tv_sg_card_on
        } else {
            backButton!!.nextFocusDownId = R.id.tv_category_desc
        }

        if (data.hasLegalDesc) {
            val partnersText = (cmpData?.textConfig?.partnersLink?.c as TextProperty?)?.g as String?
            if (!partnersText.isNullOrEmpty()) {
                partnersCard!!.visibility = View.VISIBLE
            }
        }

        if (data.hasPolicyLink && !((cmpData?.textConfig?.policyLink?.c as TextProperty?)?.g as String?).isNullOrEmpty()) {
            policyLinkCard!!.visibility = View.VISIBLE
        }
        // The SDK list card shows only for IAB purposes that also have a legitimate-interest
        // toggle.
        sdksCard!!.visibility =
            if (data.isIabPurpose && data.hasLegIntToggle) {
                View.VISIBLE
            } else {
                View.GONE
            }
        sdksButton!!.text = (cmpData?.textConfig?.sdkListLink?.c as TextProperty?)?.g as String?

        val purposeState = purposeData
        // Always-active purposes show a caption instead of interactive choices, but only when the
        // caption text is non-empty; its color comes from c_2.f given Color.GRAY and the
        // configured text color.
        if (purposeState != null && purposeState.isAlwaysActive) {
            val properties = cmpData?.uiProperty!!
            val aaText = properties.alwaysActiveProperty.g as String?
            if (!CommonUtils.isEmptyOrNull(aaText)) {
                // Show the always active caption
                alwaysActiveStatus!!.visibility = View.VISIBLE
                alwaysActiveStatus!!.text = aaText
                alwaysActiveStatus!!.setTextColor(
                    com.bumptech.glide.c_2.f(
                        Color.GRAY,
                        properties.textProperty.e as String?
                    )
                )
            }
        } else {
            purposeState!!
            // Single mode hides the on/off pair and labels the consent row according to whether a
            // legal description exists. The legitimate-interest row shows only when the purpose
            // has that card and groupJson has a legIntStatus key; updateConsentCheckBoxes then
            // loads the saved states.
            if (usesSingleConsent) {
                consentOnCheckBox!!.visibility = View.GONE
                consentOffCheckBox!!.visibility = View.GONE
                if (purposeState.hasLegalDesc) {
                    statusOnText!!.text = cmpData?.consentLabel
                } else {
                    statusOnText!!.text = cmpData?.textConfig?.purposeConsentLabel
                }
                statusOffText!!.text = cmpData!!.legitInterestLabel
                val legIntStatus = sdk!!.getPurposeLegitInterestLocal(
                    groupJson!!.optString("groupId")
                )
                val legIntVisibility =
                    if (purposeState.hasLegIntCard && groupJson!!.has("legIntStatus")) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                consentOffCard!!.visibility = legIntVisibility
                legIntCheckBox!!.visibility = legIntVisibility
                consentCheckBox!!.visibility = View.VISIBLE
                updateConsentCheckBoxes(legIntVisibility, legIntStatus)
            } else {
                consentOnCheckBox?.visibility = View.VISIBLE
                consentOffCheckBox?.visibility = View.VISIBLE
                consentCheckBox?.visibility = View.GONE
                legIntCheckBox?.visibility = View.GONE

                // Two-card mode hides both cards when consentToggleStatus is -1; optInt returns 0
                // for a missing key, so a group without that key keeps the cards visible.
                val toggleVisibility =
                    if (groupJson?.optInt("consentToggleStatus") == -1) View.GONE else View.VISIBLE

                if (!usesSingleConsent && !purposeState.isAlwaysActive) {
                    consentOnCard?.visibility = toggleVisibility
                    consentOffCard?.visibility = toggleVisibility
                }
            }
        }

        // The subgroup title stays hidden unless a subgroup list is built; in that case the
        // divider follows the off card, and otherwise it ends up hidden.
        subgroupListTitle!!.visibility = View.GONE
        subgroupDivider!!.visibility = partnersCard!!.visibility
        subgroupDivider!!.visibility = policyLinkCard!!.visibility

        // display subgroups
        if (!subgroupsDisabled) {
            val groupPurposeData = cmpData?.purposeData
            // The adapter gets this fragment as its listener, and a missing children array makes
            // Objects.requireNonNull throw; returning here keeps the divider visibility just set.
            if (groupPurposeData != null && groupPurposeData.hasSubgroups) {
                subgroupAdapter = SubgroupAdapter(
                    Objects.requireNonNull(groupJson!!.optJSONArray("children")),
                    requireContext(), sdk!!, this, cmpData!!
                )
                subgroupList!!.adapter = subgroupAdapter
                subgroupListTitle!!.text = cmpData?.textConfig?.subgroupListTitle
                subgroupListTitle!!.visibility = View.VISIBLE
                subgroupDivider!!.visibility = consentOffCard!!.visibility
                return
            }
        }
        subgroupDivider!!.visibility = View.GONE
    }

    /**
     * Tints the single consent checkbox and the on-card checkbox alike, using one color for both
     * checked and unchecked states. It also colors the always-active and on-status texts and their
     * drawables, and fills the on card with the second color; both strings must parse with
     * Color.parseColor.
     */
    fun applyOnColors(fontColorSelect: String, focusStrokeColor: String) {
        consentCheckBox!!.buttonTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ), intArrayOf(
                Color.parseColor(fontColorSelect),
                Color.parseColor(fontColorSelect)
            )
        )
        consentOnCheckBox!!.buttonTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ), intArrayOf(
                Color.parseColor(fontColorSelect),
                Color.parseColor(fontColorSelect)
            )
        )
        alwaysActiveStatus!!.setTextColor(Color.parseColor(fontColorSelect))
        statusOnText!!.setTextColor(Color.parseColor(fontColorSelect))
        consentOnCard!!.setBackgroundColor(Color.parseColor(focusStrokeColor))
        ConsentButtonHelper.tintTextDrawables(statusOnText!!, fontColorSelect)
    }

    /**
     * Counterpart of applyOnColors for the off side: tints the legitimate-interest and off-card
     * checkboxes and the off-status text and drawables, and fills the off card with the second
     * color.
     */
    fun applyOffColors(fontColorSelect: String, focusStrokeColor: String) {
        legIntCheckBox!!.buttonTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ), intArrayOf(
                Color.parseColor(fontColorSelect),
                Color.parseColor(fontColorSelect)
            )
        )
        consentOffCheckBox!!.buttonTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ), intArrayOf(
                Color.parseColor(fontColorSelect),
                Color.parseColor(fontColorSelect)
            )
        )
        statusOffText!!.setTextColor(Color.parseColor(fontColorSelect))
        consentOffCard!!.setBackgroundColor(Color.parseColor(focusStrokeColor))
        ConsentButtonHelper.tintTextDrawables(statusOffText!!, fontColorSelect)
    }

    /**
     * Stores the new consent under the group's id through the SDK, then reports the change through
     * EventTracker unless groupJson marks the group isIabPurpose; a missing isIabPurpose key reads
     * as false, so such groups are reported.
     */
    fun saveConsent(isPurposeConsented: Boolean) {
        val groupId = groupJson!!.optString("groupId")
        OTLogger.log(6, "OneTrust", "Error on sending UI events, listener set was found to be null.This could be because the activity has been recreated. \n Please set listener to get UI event callbacks.")
        sdk!!.updatePurposeConsent(groupId, isPurposeConsented)
        if (!groupJson!!.optBoolean("isIabPurpose")) {
            EventTracker(requireContext(),3).trackConsentChange(sdk!!, groupId, isPurposeConsented)
        }
    }

    override fun onPageChanged(screenIndex: Int) {
    }

    /**
     * Reads the saved consent and legitimate-interest statuses fresh from the SDK rather than from
     * the checkboxes, mapping 1 to true and any other value, including -1, to false. It passes
     * them with consentState to the listener of the adapter in adapterHolder, then calls p0.
     */
    fun returnToParent() {
        val status: Int = sdk!!.getPurposeConsentLocal(groupJson!!.optString("groupId"))
        val consentStatus = status == 1

        val loiStatus = sdk!!.getPurposeLegitInterestLocal(groupJson!!.optString("groupId"))
        val liStatus = loiStatus == 1
        ((adapterHolder!!.target as SubgroupAdapter).listener as SubgroupListener)
            .onConsentUpdated(consentState, consentStatus, liStatus)
        p0()
    }

    /**
     * Single mode flips the legitimate-interest checkbox without calling saveConsent. Two-card
     * mode selects off: only if off was not already checked, it saves false, swaps the pair and
     * sets consentState to 1.
     */
    fun toggleOnConsent() {
        if (usesSingleConsent) {
            val checkBox = legIntCheckBox
            if (checkBox != null) {
                checkBox.setChecked(!checkBox.isChecked())
                return
            }
        } else {
            val checkBox = consentOffCheckBox
            if (checkBox != null && !checkBox.isChecked) {
                saveConsent(false)
                consentOnCheckBox?.setChecked(false)
                checkBox.setChecked(true)
                consentState = 1
            }
        }
    }

    /**
     * Single mode flips and saves the consent checkbox, moving consentState from 0 to 1 or from 2
     * to 3. Two-card mode selects on, saving true, only when on was not already checked. This
     * mirrors the card handling in onKey, so the two must be changed together.
     */
    fun toggleOffConsent() {
        if (usesSingleConsent) {
            val status = !consentCheckBox!!.isChecked()
            consentCheckBox!!.setChecked(status)
            saveConsent(status)
            if (consentState > 1) {
                consentState = 3
            } else {
                consentState = 1
            }
            return
        }
        val checkBox = consentOnCheckBox
        if (checkBox != null && !checkBox.isChecked) {
            saveConsent(true)
            checkBox.setChecked(true)
            consentOffCheckBox?.setChecked(false)
            consentState = 1
        }
    }

    /**
     * Opens TvVendorFragment in iab list mode, filtered to this purpose by a one-entry map from
     * groupId to type. optString never returns null, so the entry is added whenever groupJson is
     * set; nothing opens if sdk is null.
     */
    fun showVendorListDialog() {
        val purposeMap = HashMap<String, String>()
        groupJson?.optString("groupId")?.let { groupId ->
            groupJson?.optString("type")?.let { type ->
                purposeMap[groupId] = type
            }
        }
        val otSdk = sdk
        var vendorFragment: DialogFragment? = null
        if (otSdk != null) {
            val vendorListFragment = TvVendorFragment().apply {
                arguments = Bundle().apply {
                    putString("TV_PC_CONTENT", "OT_VENDOR_LIST")
                }
            }
            vendorListFragment.callback = null
            vendorListFragment.eventListener = null
            vendorListFragment.sdk = otSdk
            vendorListFragment.vendorUtils = otSdk.otVendorUtils
            vendorListFragment.isPurposeFilter = true
            vendorListFragment.purposeMap = purposeMap
            vendorListFragment.vendorListMode = "iab"
            vendorFragment = vendorListFragment
        }
        vendorFragment?.show(childFragmentManager, "OT_VENDOR_LIST")

    }

    /**
     * Opens the SDK list filtered to this group's id. The UI property and IAB flag are written to
     * FilterSelectionListener's static fields even when sdk is null and no dialog opens, so they
     * carry over to any later instance.
     */
    fun showSdkListDialog() {
        var sdkIds = ArrayList<String>()
        val group = groupJson
        if (group != null) {
            val groupId = group.optString("groupId")
            if (groupId != null) {
                sdkIds.add(groupId)
            }
        }
        val otSdk = sdk
        var sdkListFragment: FilterSelectionListener? = null
        if (otSdk != null) {
            sdkListFragment = FilterSelectionListener().apply {
                arguments = Bundle().apply {
                    putString("TV_PC_CONTENT", "OT_SDK_LIST")
                }
            }
            sdkListFragment.sdkFilter = null
            sdkListFragment.groupIds = sdkIds
            sdkListFragment.sdk = otSdk
            sdkListFragment.listener = null
        }
        val config = cmpData
        FilterSelectionListener.uiProperty = config?.uiProperty
        FilterSelectionListener.isIab = config != null && config.isIab
        sdkListFragment?.show(childFragmentManager, "OT_SDK_LIST")
    }

    /**
     * Opens TvDetailFragment for this group under the right_docked_dialog tag in the child
     * fragment manager, and does nothing while a fragment with that tag is already added, so
     * repeated presses do not stack dialogs.
     */
    fun showGroupDetailsDialog() {
        val groupDetailFragmentTag = "right_docked_dialog"
        val fm = childFragmentManager
        val groupDetailFragment =
            fm.findFragmentByTag(groupDetailFragmentTag)
        if (groupDetailFragment == null || !groupDetailFragment.isAdded) {
            val group = groupJson
            var detailFragment: TvDetailFragment? = null
            if (group != null) {
                detailFragment = TvDetailFragment().apply {
                    arguments = Bundle().apply {
                        putString("TVIllustration", "GroupDetails")
                    }
                }
                // Refresh only when details were already set
                val hadDetails = detailFragment.groupDetails != null
                detailFragment.groupDetails = group
                if (hadDetails) {
                    detailFragment.refreshViews()
                }
            }
            if (detailFragment != null) {
                detailFragment.cmpData = cmpData
            }
            detailFragment?.show(fm, groupDetailFragmentTag)
        }
    }
}
