/*
 * Shows a sheet on TV where the user picks purpose categories to filter a vendor list, and hands
 * the chosen set to a TvVendorFragment listener. onCreateView inflates and styles the layout from
 * the companion UIProperty and FilterProperty. It then picks a set of shared preferences, using
 * the active profile's when multi-profile is on, parses the stored purpose groups and feeds them
 * to a TvCategoryAdapter that receives the fragment's selectedCategories map. Key presses on
 * Clear, Apply and Back are handled in onKey: Clear resets the map, Apply passes it to the
 * listener and closes the sheet, and Back only closes it. onFocusChange restyles the same three
 * controls. The companion properties must be set before the view is built, because every styling
 * step reads them.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.internal.g_2
import com.bumptech.glide.c_2
import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.Preferences.ProfilePreferences
import com.lansano.otpublishers.headless.UI.Helper.ConsentButtonHelper
import com.lansano.otpublishers.headless.UI.Helper.UIHelper
import com.lansano.otpublishers.headless.UI.TVUI.fragments.LayoutChangeListener
import com.lansano.otpublishers.headless.UI.UIProperty.FilterProperty
import com.lansano.otpublishers.headless.UI.UIProperty.UIProperty
import com.lansano.otpublishers.headless.cmp.CmpPreferenceUtils
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.TvCategoryAdapter
import com.lorlevex.news.R
import storage.AnimationHost
import compat.ViewTagHolder
import bottomsheet.BaseBottomSheetFragment
import util.Logger2
import consent.ConsentStatusReader
import strings.StringBooleans
import theme.ThemeWrapper
import org.json.JSONArray
import org.json.JSONObject

/**
 * The fragment is its own key and focus listener, so Apply, Clear and Back share one handler for
 * each event and are told apart by view id.
 */
class PurposeFilterFragment : BaseBottomSheetFragment(), View.OnKeyListener,
    View.OnFocusChangeListener {

    lateinit var applyButton: Button

    lateinit var clearButton: Button

    lateinit var backIcon: ImageButton

    lateinit var filterTitle: TextView

    /**
     * Holds the selected categories keyed by string, and starts empty. onCreateView passes this
     * same instance to the adapter, and Clear swaps both references to one new map.
     */
    var selectedCategories: HashMap<String, Any>? = HashMap()

    lateinit var filterList: RecyclerView

    /**
     * Receives applySelection when Apply is pressed; while it is null, Apply only closes the
     * sheet.
     */
    var filterListener: TvVendorFragment? = null

    /**
     * Set in onCreate from getActivity(); when it is null, onCreateView returns the bare layout
     * without binding or populating any view.
     */
    private var activity: FragmentActivity? = null
    var filterAdapter: TvCategoryAdapter? = null

    companion object {

        /**
         * Static for all instances, so whichever code shows this sheet sets these before it is
         * created; null values skip the button styling and leave the labels unset.
         */
        @JvmField
        var sharedUiProperty: UIProperty? = null

        @JvmField
        var sharedFilterProperty: FilterProperty? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity()
        this.setSheetStyle(R.style.OTRightSlideSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without a host activity the layout is inflated without the OT theme
        val ctx = activity ?: return inflater.inflate(R.layout.ot_tv_purpose_filter, container, false)
        // When the OT theme is in use, the inflater is cloned with an AppCompat Light NoActionBar
        // theme wrapper, so the layout's widgets resolve that theme's attributes.
        val layoutView = if (CommonUtils.usesOtTheme(ctx)) {
            inflater.cloneInContext(ThemeWrapper(ctx, R.style.Theme_AppCompat_Light_NoActionBar))
                .inflate(R.layout.ot_tv_purpose_filter, container, false)
        } else {
            inflater.inflate(R.layout.ot_tv_purpose_filter, container, false)
        }
        filterTitle = layoutView.findViewById(R.id.ot_tv_filter_title)
        filterList = layoutView.findViewById(R.id.ot_tv_filter_list)
        clearButton = layoutView.findViewById(R.id.ot_tv_filter_clear)
        applyButton = layoutView.findViewById(R.id.ot_tv_filter_apply)
        val filterLayout = layoutView.findViewById<LinearLayout>(R.id.ot_tv_filter_layout)
        filterLayout.setBackgroundColor(c_2.f(Color.BLACK,sharedUiProperty?.backgroundColor))
        // Gives the title the first D-pad focus, so the sheet opens without a button already
        // highlighted.
        filterTitle.requestFocus()
        backIcon = layoutView.findViewById(R.id.tv_vl_filter_back)
        applyButton.setOnKeyListener(this)
        clearButton.setOnKeyListener(this)
        applyButton.onFocusChangeListener = this
        clearButton.onFocusChangeListener = this
        backIcon.setOnKeyListener(this)
        backIcon.onFocusChangeListener = this
        // The string at colorInfo.e is used both as the title text color and as the back icon's
        // color.
        val textColor = sharedUiProperty?.colorInfo?.e as String?
        val isFocused = false
        // Both buttons start in their unfocused style; onFocusChange switches them as focus moves.
        sharedUiProperty?.buttonProperty?.let {
            ConsentButtonHelper.applyButtonStyle(isFocused, applyButton, it)
            ConsentButtonHelper.applyButtonStyle(isFocused, clearButton, it)
        }
        filterTitle.setTextColor(c_2.f(Color.TRANSPARENT,textColor))
        sharedUiProperty?.buttonProperty?.let {
            ConsentButtonHelper.applyBackIconStyle(
                isFocused,
                it,
                backIcon,
                textColor
            )
        }


        // Any exception here, such as a JSONException from a malformed stored string, is logged
        // and the layout is still returned, possibly with no adapter attached.
        try {
            clearButton.text = sharedUiProperty?.clearText
            applyButton.text = sharedFilterProperty?.applyProperty?.text
            filterTitle.text = sharedFilterProperty?.titleText

            // A null map becomes a new empty map, so the adapter and later handlers never see null
            // here.
            selectedCategories = selectedCategories ?: HashMap()

            val pcGroups: JSONArray
            val vlStatusMap: JSONObject
            val purposeConsent: JSONObject
            val otLogger = ctx
            // These are the default-user preferences; they supply the active profile id and are
            // the fallback data source.
            val otPublishersHeadlessSDK = ctx.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                Context.MODE_PRIVATE
            )
            val sharedPrefs: SharedPreferences
            var profilePrefs: SharedPreferences? = null
            val useCmp = CmpPreferenceUtils.isUseCmp
            // The multi-profile flag is read from a preferences file whose name depends on
            // isUseCmp.
            val profileFlagPrefs = if (useCmp) {
                AnimationHost(
                    ctx,
                    ".OT_CMP_DEFAULT_USER",
                    Context.MODE_PRIVATE
                ).getSharedPrefs()
            } else {
                AnimationHost(
                    ctx,
                    "OTT_DEFAULT_USER",
                    Context.MODE_PRIVATE
                ).getSharedPrefs()
            }
            // The flag is stored as a string and defaults to "false", so a missing entry means
            // single-profile.
            val isMultiProfile = StringBooleans.isTrue(
                profileFlagPrefs.getString(
                    "OT_ENABLE_MULTI_PROFILE",
                    false.toString()
                )
            )
            // With multiple profiles the data is read from the active profile's preferences
            if (isMultiProfile) {
                // A missing active profile id becomes the empty string before it is passed to
                // ProfilePreferences.
                val activeProfileId = otPublishersHeadlessSDK.getString("OT_ACTIVE_PROFILE_ID", "")
                if (useCmp) {
                    OTLogger.log(3, "OTCMP", "activeprofileId = $activeProfileId")
                }
                // The last argument is 0 in CMP mode and 1 otherwise.
                profilePrefs = ProfilePreferences(
                    otLogger,
                    otPublishersHeadlessSDK,
                    activeProfileId,
                    if (useCmp) 0 else 1
                )
            }
            // In both modes the profile preferences are used when they were built; otherwise the
            // default-user preferences are read.
            if (useCmp && profilePrefs != null) {
                sharedPrefs = profilePrefs
            } else if (profilePrefs != null) {
                sharedPrefs = profilePrefs
            } else {
                sharedPrefs = otPublishersHeadlessSDK
            }

            val purposeConsentsString: String? =
                ConsentStatusReader.read(sharedPrefs, sharedPrefs)

            val liIntentString: String? = sharedPrefs.getString("OT_CMP_LI_STATUS_MAP", null)

            // A null or empty stored string yields an empty JSONObject instead of throwing.
            purposeConsent =
                purposeConsentsString.let { if (it.isNullOrEmpty()) JSONObject() else JSONObject(it) }

                vlStatusMap =
                    liIntentString.let { if (it.isNullOrEmpty()) JSONObject() else JSONObject(it) }

            // With no stored groups the default "" gives an empty JSONArray, so the list shows no
            // rows.
            val pcGroupsString: String? = sharedPrefs.getString("OT_CMP_PC_GROUPS", "")
            pcGroups = pcGroupsString.let { if (it.isNullOrEmpty()) JSONArray() else JSONArray(it) }
            val dataList = UIHelper.getPurposeList(pcGroups)
            // Black is the adapter's color when colorInfo.e is null.
            val colorString: String = sharedUiProperty?.colorInfo?.e as String? ?:"#000000"
            val adapterSelectedCategories = selectedCategories ?: HashMap()
            filterAdapter = TvCategoryAdapter(
                dataList,
                colorString,
                adapterSelectedCategories,
                this,
                sharedUiProperty
            )
            // The filter list uses a vertical linear layout.
            val mLayoutManager: LinearLayoutManager = LinearLayoutManager(ctx)
            filterList.layoutManager = mLayoutManager
            filterList.adapter = filterAdapter

        } catch (e: Exception) {
            g_2.v("error while populating VL fields",e.message, "TVVendorListFilter")
        }

        return layoutView
    }

    /**
     * Each control's style follows hasFocus. The back icon is restyled only when a button property
     * exists, and it gets colorInfo.e as its color or null.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val buttonProperty = sharedUiProperty?.buttonProperty
        if (v.id == R.id.ot_tv_filter_clear) {
            ConsentButtonHelper.applyButtonStyle(
                hasFocus,
                clearButton,
                buttonProperty
            )
        }
        if (v.id == R.id.ot_tv_filter_apply) {
            ConsentButtonHelper.applyButtonStyle(
                hasFocus,
                applyButton,
                buttonProperty
            )
        }
        if (v.id == R.id.tv_vl_filter_back && buttonProperty != null) {
            ConsentButtonHelper.applyBackIconStyle(
                hasFocus,
                buttonProperty,
                backIcon,
                if (sharedUiProperty?.colorInfo?.e != null) sharedUiProperty?.colorInfo?.e as String? else null
            )
        }
    }

    /**
     * Returning true consumes the event. Every other key, or a press whose action
     * ConsentButtonHelper.getKeyAction does not map to KEYCODE_DPAD_LEFT, returns false so normal
     * handling continues.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (v.id == R.id.ot_tv_filter_clear) {
            if (ConsentButtonHelper.getKeyAction(
                    keyCode,
                    event
                ) == KeyEvent.KEYCODE_DPAD_LEFT
            ) {
                // The adapter and the fragment get one new, empty map. After Clear they still
                // share one instance.
                val clearedCategories = HashMap<String, Any>()
                // The adapter gets the new map first, and notifyDataSetChanged rebinds every row
                // against it before the fragment's own field is replaced.
                filterAdapter?.selectedCategories = clearedCategories
                filterAdapter?.notifyDataSetChanged()
                selectedCategories = clearedCategories
                val curActivity = activity
                val property = sharedUiProperty
                // The filter state is stored only when the activity, the UI property and its
                // consentKey are all present.
                if (curActivity != null && property != null && property.consentKey != null) {
                    property.consentKey?.let {
                        AccessibilityHelper.storeFilterState(
                            curActivity,
                            it
                        )
                    }
                }
                return true
            }
        }
        if (v.id == R.id.ot_tv_filter_apply && ConsentButtonHelper.getKeyAction(
                keyCode,
                event
            ) == KeyEvent.KEYCODE_DPAD_LEFT
        ) {
            // The listener gets the current map. If the map is null, nothing is passed but the
            // sheet still closes.
            selectedCategories?.let { filterListener?.applySelection(it) }
            closeFilter()
            return true
        }
        if (v.id == R.id.tv_vl_filter_back && ConsentButtonHelper.getKeyAction(
                keyCode,
                event
            ) == KeyEvent.KEYCODE_DPAD_LEFT
        ) {
            // Back closes the sheet without passing the selection to the listener.
            closeFilter()
            return true
        }
        return false
    }

    /**
     * Window placement is applied here, after the dialog exists, because dialog?.window is null
     * before the dialog is created.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val layoutParams = window?.attributes
        if ((window != null) && (layoutParams != null)) {
            // Gravity is START when isRtl is true and END otherwise; the width comes from a
            // dimension resource and the height fills the screen.
            layoutParams.gravity = if (ConsentButtonHelper.isRtl) Gravity.START else Gravity.END
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.ot_detail_dialog_width)
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
            ConsentButtonHelper.applyWindowStyle(window)
            val windowColor = sharedFilterProperty?.windowColor
            // The window color is applied only when it is non-empty. It is passed through
            // normalizeColor first, and Color.parseColor throws IllegalArgumentException on a
            // string it cannot parse.
            if (!windowColor.isNullOrEmpty()) {
                window.decorView.setBackgroundColor(
                    Color.parseColor(
                        ConsentButtonHelper.normalizeColor(
                            windowColor
                        )
                    )
                )
            }
        }
    }

    /**
     * Adds accessibility behavior once the views are bound. The heading, delegates and back-icon
     * description are set only when AccessibilityHelper reports a current profile.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ConsentButtonHelper.setupAccessibility(activity, view)
        Logger2.tagView(backIcon, R.id.tv_vl_filter_back)
        if (activity?.let { com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper.getCurrentProfile(it) } != null) {
            ViewTagHolder.setAccessibilityHeading(filterTitle, true)
            // Apply, Clear and Back get SubmitAccessibilityDelegate with the indexes 0, 1 and 2
            // respectively.
            applyButton.accessibilityDelegate = SubmitAccessibilityDelegate(this, 0)
            clearButton.accessibilityDelegate = SubmitAccessibilityDelegate(this, 1)
            val accessibilityProperty = sharedUiProperty?.accessibilityProperty
            backIcon.contentDescription = (accessibilityProperty?.description())
            backIcon.accessibilityDelegate =
                SubmitAccessibilityDelegate(this, 2)
            // The title, combined with the configured announcement text, is spoken only when
            // accessibility is enabled for the activity.
            if (activity?.let { com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper.isAccessibilityEnabled(it) } == true) {
                activity?.let {
                    AccessibilityHelper.announce(
                        it,
                        AccessibilityHelper.buildDescription(filterTitle.text, sharedUiProperty?.announcement))
                }
            }
        }
        // The listener on the filter list is created with index 3.
        filterList.addOnLayoutChangeListener(LayoutChangeListener(this, 3))
    }

    /**
     * The dialog gets a show listener and a dialog-level key listener on top of the per-view key
     * listeners set in onCreateView.
     */
    override fun onCreateDialog4(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog4(savedInstanceState)
        dialog.setOnShowListener(DialogShowListener(this, 2))
        dialog.setOnKeyListener(TvKeyListener(this, 0))
        return dialog
    }

}
