/*
 * Shows a side-anchored dialog that lists the categories from AnalyticsSession as selectable
 * filter rows, with apply, clear and back controls styled from two shared UI property objects. The
 * companion fields must be set before the fragment builds its view, because onCreateView, onStart,
 * onFocusChange and onKey all read them. onCreateView builds the adapter around
 * userSelectedCategories. Key presses on the controls then replace that list, hand it to callback,
 * or close the sheet. onStart sizes and places the window, and onViewCreated adds accessibility
 * labels and a list layout listener.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import accessibility.SectionClickListener
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bottomsheet.BaseBottomSheetFragment
import com.appsflyer.internal.g_2
import com.bumptech.glide.c_2
import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper
import com.lansano.otpublishers.headless.UI.Helper.ConsentButtonHelper
import com.lansano.otpublishers.headless.UI.TVUI.datautils.AnalyticsSession
import com.lansano.otpublishers.headless.UI.TVUI.fragments.FilterLayoutChangeListener
import com.lansano.otpublishers.headless.UI.TVUI.fragments.TVKeyListener
import com.lansano.otpublishers.headless.UI.UIProperty.SectionProperty
import com.lansano.otpublishers.headless.UI.UIProperty.UIProperty
import com.lansano.otpublishers.headless.UI.adapter.FilterAdapter
import com.lorlevex.news.R
import util.Logger2
import theme.ThemedContextWrapper

/**
 * Acts as the key and focus listener for its own apply, clear and back controls, so onKey and
 * onFocusChange tell them apart by view id.
 */
class TvVendorListFilterFragment : BaseBottomSheetFragment(),
    View.OnKeyListener,
    View.OnFocusChangeListener {

    /**
     * Stays null until onCreateView runs, and also stays null whenever globalUiProperty is null,
     * because the adapter is built only inside that let block.
     */
    @JvmField
    var adapter: FilterAdapter? = null
    @JvmField
    var activity: FragmentActivity? = null
    /**
     * Receives the current selection list when apply is triggered; if it is null, apply only
     * closes the sheet.
     */
    @JvmField
    var callback: FilterSelectionListener? = null
    /**
     * The same list reference is passed to FilterAdapter; a null value is replaced with an empty
     * list before the adapter is built.
     */
    @JvmField
    var userSelectedCategories: ArrayList<String>? = ArrayList()

    lateinit var filterTitle: TextView
    lateinit var filterList: RecyclerView
    lateinit var applyButton: Button
    lateinit var clearButton: Button
    lateinit var backIcon: ImageButton

    /**
     * These are static, so every instance of this fragment reads whichever values were assigned
     * last.
     */
    companion object {
        @JvmField
        var sectionUiProperty: SectionProperty? = null
        @JvmField
        var globalUiProperty: UIProperty? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captured here because onCreateView, onKey and onViewCreated use this field rather than
        // calling getActivity again.
        activity = getActivity()

        // Apply right slide animation style
        setThemeStyle(R.style.OTRightSlideSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no activity, the layout is returned as inflated, with no views bound, styled or
        // populated.
        val context = activity ?: return inflater.inflate(
            R.layout.ot_tv_purpose_filter,
            container,
            false
        )

        val contextThemeWrapper =
            ThemedContextWrapper(context, R.style.Theme_AppCompat_Light_NoActionBar)
        val isOTThemeEnabled = CommonUtils.isOTThemeEnabled(context)

        // The layout is inflated through the light AppCompat theme wrapper only when CommonUtils
        // reports the OT theme as enabled.
        val optionsView = if (isOTThemeEnabled) {
            inflater.cloneInContext(contextThemeWrapper)
                .inflate(R.layout.ot_tv_purpose_filter, container, false)
        } else {
            inflater.inflate(R.layout.ot_tv_purpose_filter, container, false)
        }

        // Bind views
        filterTitle = optionsView.findViewById(R.id.ot_tv_filter_title)
        filterList = optionsView.findViewById(R.id.ot_tv_filter_list)
        clearButton = optionsView.findViewById(R.id.ot_tv_filter_clear)
        applyButton = optionsView.findViewById(R.id.ot_tv_filter_apply)
        filterTitle.requestFocus()
        backIcon = optionsView.findViewById(R.id.tv_vl_filter_back)
        val filterLayout = optionsView.findViewById<LinearLayout>(R.id.ot_tv_filter_layout)

        filterLayout.setBackgroundColor(
            c_2.f(
                Color.BLACK,
                globalUiProperty?.backgroundColor
            )
        )

        // Set key listeners
        applyButton.setOnKeyListener(this)
        clearButton.setOnKeyListener(this)

        applyButton.onFocusChangeListener = this
        clearButton.onFocusChangeListener = this
        backIcon.setOnKeyListener(this)
        backIcon.onFocusChangeListener = this

        // Apply button styling
        val buttonProperty = globalUiProperty?.buttonProperty
        // The same cast value colours the title and the adapter rows; when it is null, both fall
        // back to "#000000".
        val filterTitleColor = globalUiProperty?.titleColorProperty?.e as String?

        ConsentButtonHelper.setButtonStyle(false, applyButton, buttonProperty)
        ConsentButtonHelper.setButtonStyle(false, clearButton, buttonProperty)

        val properties = sectionUiProperty

        filterTitle.text = properties?.title
        // Color.parseColor throws on a malformed string, and this call sits outside the try block
        // below, so such an error leaves onCreateView.
        filterTitle.setTextColor(Color.parseColor(filterTitleColor ?: "#000000"))
        ConsentButtonHelper.setBackIconStyle(false, buttonProperty, backIcon, filterTitleColor)

        // If setting the texts or building the adapter and list fails, the error is logged through
        // g_2.v and the view is still returned, possibly with no adapter attached.
        try {
            clearButton.text = globalUiProperty?.clearText
            applyButton.text = properties?.buttonProperty?.label

            if (userSelectedCategories == null) {
                userSelectedCategories = ArrayList()
            }

            adapter = globalUiProperty?.let { uiProperty ->
                val categories = AnalyticsSession.instance().getCategories(context)
                FilterAdapter(
                    categories,
                    (globalUiProperty?.titleColorProperty?.e as String?) ?: "#000000",
                    userSelectedCategories,
                    this,
                    uiProperty
                )
            }

            filterList.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            filterList.adapter = adapter
        } catch (exception: Exception) {
            g_2.v(
                "error while populating SDK List fields",
                exception.message,
                "TVVendorListFilter"
            )
        }

        return optionsView
    }

    /**
     * Restores or highlights the style of the control that gained or lost focus. The two buttons
     * are restyled even when buttonProperty is null, but the back icon is restyled only when it is
     * present.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val buttonProperty = globalUiProperty?.buttonProperty
        val filterTitleColor = globalUiProperty?.titleColorProperty?.e as String?

        if (v.id == R.id.ot_tv_filter_clear) {
            ConsentButtonHelper.setButtonStyle(hasFocus, clearButton, buttonProperty)
        }
        if (v.id == R.id.ot_tv_filter_apply) {
            ConsentButtonHelper.setButtonStyle(hasFocus, applyButton, buttonProperty)
        }
        if (v.id == R.id.tv_vl_filter_back && buttonProperty != null) {
            ConsentButtonHelper.setBackIconStyle(hasFocus, buttonProperty, backIcon, filterTitleColor)
        }
    }

    /**
     * Checks are made in this order: clear, apply, then a back-key release on any listened view,
     * then the back icon. For example, a KEYCODE_BACK release on the clear button closes the sheet
     * only if getKeyAction did not already return 21. An unmatched key returns false, so the view
     * handles it normally.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (v.id == R.id.ot_tv_filter_clear) {
            if (ConsentButtonHelper.getKeyAction(keyCode, event) == 21) {
                // Clearing replaces the adapter's and the fragment's selections with one new empty
                // shared list, redraws every row, and stores the configured filter key.
                val clearedCategories = ArrayList<String>()
                adapter?.userSelectedCategories = clearedCategories
                adapter?.notifyDataSetChanged()
                userSelectedCategories = clearedCategories
                this.activity?.let {
                    AccessibilityHelper.saveFilterKey(it, globalUiProperty?.filterKey.orEmpty())
                }
                return true
            }
        }

        if (v.id == R.id.ot_tv_filter_apply) {
            if (ConsentButtonHelper.getKeyAction(keyCode, event) == 21) {
                // Passes the fragment's current list reference. The sheet closes even when the
                // list or callback is null.
                userSelectedCategories?.let { callback?.onFiltersApplied(it) }
                closeFilter()
                return true
            }
        }
        // Only ACTION_UP is matched, so the down event of the back key falls through and is not
        // consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            closeFilter()
            return true
        }
        if (v.id == R.id.tv_vl_filter_back) {
            if (ConsentButtonHelper.getKeyAction(keyCode, event) == 21) {
                closeFilter()
                return true
            }
        }

        return false
    }

    override fun onStart() {
        super.onStart()

        // Anchor the dialog to one side with full height
        dialog?.window?.let { window ->
            val params = window.attributes

            // Side depends on layout direction
            params.gravity = if (ConsentButtonHelper.isRtl) Gravity.START else Gravity.END
            // The width comes from a dimension resource, while the height fills the screen.
            params.width = resources.getDimensionPixelSize(R.dimen.ot_detail_dialog_width)
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params

            ConsentButtonHelper.applyWindowFlags(window)

            // Apply background color if configured
            globalUiProperty?.backgroundColor?.let { color ->
                if (color.isNotEmpty()) {
                    // The colour is normalized before parsing, and an empty configured string
                    // leaves the window background unchanged.
                    window.decorView.setBackgroundColor(
                        Color.parseColor(ConsentButtonHelper.normalizeColor(color))
                    )
                }
            }
        }
    }

    /**
     * Runs after onCreateView, so the lateinit views are bound. The layout change listener on
     * filterList is added whether or not the accessibility branch below runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ConsentButtonHelper.setupAccessibility(activity, view)
        Logger2.setFocusTarget(backIcon, R.id.tv_vl_filter_back)

        // Set accessibility labels and descriptions
        val currentActivity = activity
        // Labels and delegates are applied when there is no activity or when an accessibility
        // title is stored for it.
        if (currentActivity == null || AccessibilityHelper.getAccessibilityTitle(currentActivity) != null) {
            SectionClickListener.setAccessibilityFocus(filterTitle, true)
            // Each control gets its own CategoryAccessibilityDelegate index (0 for apply, 1 for
            // clear, 2 for back) so the delegate can tell them apart.
            applyButton.accessibilityDelegate =
                CategoryAccessibilityDelegate(this, 0)
            clearButton.accessibilityDelegate =
                CategoryAccessibilityDelegate(this, 1)
            backIcon.contentDescription = globalUiProperty?.backIconAccessibility?.description
            backIcon.accessibilityDelegate =
                CategoryAccessibilityDelegate(this, 2)

            // Announce dialog title with its description
            activity?.let { ctx ->
                if (AccessibilityHelper.isAccessibilityEnabled(ctx)) {
                    // The announcement combines the title already set in onCreateView with the
                    // configured description, and is made only when accessibility is enabled.
                    val titleText = filterTitle.text
                    val description = globalUiProperty?.titleDescription
                    val announcement = AccessibilityHelper.buildDescription(titleText, description)
                    AccessibilityHelper.announceText(ctx, announcement)
                }
            }

        }

        // Add layout change listener for filter list
        filterList.addOnLayoutChangeListener(
            FilterLayoutChangeListener(
                this,
                2
            )
        )
    }

    /**
     * Adds a show listener and a dialog-level TVKeyListener on top of the per-view onKey handling.
     * Both receive this fragment plus an integer argument.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setOnShowListener(DialogShowListener(this, 0))

        dialog.setOnKeyListener(TVKeyListener(this, 28))
        return dialog
    }


}
