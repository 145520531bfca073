/*
 * Builds and drives a TV consent banner. onCreateView inflates the layout and collects the text
 * views that can take focus into focusableViews. It then reorders the visible consent buttons by
 * their configured display order into TvButtonRegistry and the chosen container, styles text,
 * logo, close controls and QR code from uiProperty, and picks the initial focus. onViewCreated
 * then locks down-focus on the last visible focusable view and records the first visible TextView.
 * At runtime, focus changes record lastFocusedButton and restyle the button, while a D-pad left
 * press on a control reports an action to navigationListener.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.TextProperty
import androidx.recyclerview.widget.x2_2
import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.Public.DataModel.OTCustomConfigurator
import com.lansano.otpublishers.headless.Public.DataModel.OTProxyType
import com.lansano.otpublishers.headless.UI.Helper.ConsentButtonHelper
import com.lansano.otpublishers.headless.UI.Helper.UIHelper
import com.lansano.otpublishers.headless.UI.TVUI.fragments.FocusAccessibilityDelegate
import com.lansano.otpublishers.headless.UI.UIProperty.BannerProperty
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.CloseButtonProperty
import com.lansano.otpublishers.headless.cmp.ui.tv.TvButtonItem
import com.lansano.otpublishers.headless.cmp.ui.tv.TvButtonRegistry
import com.lansano.otpublishers.headless.qrcode.OTQRCodeUtils
import com.lorlevex.news.R
import view.ViewTagHolder
import magazine.SortComparator
import image.DeviceUtils
import config.CursorUtil
import app.news.views.WallType
import app.dispatch2.HtmlUtils
import util.Logger2
import theme.ThemedContextWrapper
import java.net.MalformedURLException
import java.net.URL

/**
 * One instance is registered on every button and close control as both key listener and focus
 * listener, so onKey and onFocusChange tell the sources apart by view id rather than by separate
 * listener objects.
 */
class TvBannerFragment : Fragment(),
    View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * Set in onCreate and again in onCreateView; several paths dereference it with !!, so they
     * require the fragment to be attached.
     */
    var hostActivity: FragmentActivity? = null
    /**
     * Never assigned here; while it is null, every action in onKey is dropped by the safe call and
     * nothing else happens.
     */
    var navigationListener: TvMainFragment? = null
    lateinit var titleText: TextView
    lateinit var descriptionText: TextView
    lateinit var acceptButton: Button
    lateinit var rejectButton: Button
    lateinit var managePrefsButton: Button
    lateinit var bannerLayout: RelativeLayout
    lateinit var bottomButtonLayout: LinearLayout
    lateinit var rightButtonLayout: LinearLayout
    lateinit var closeLayout: LinearLayout
    lateinit var iabTitle: TextView
    lateinit var iabDescription: TextView
    lateinit var closeButton: ImageButton
    lateinit var bannerLogo: ImageView
    lateinit var descriptionAfterTitle: TextView
    lateinit var descriptionAfterDesc: TextView
    lateinit var descriptionAfterDpd: TextView
    lateinit var closeIconText: TextView
    lateinit var vendorListLinkButton: Button
    lateinit var closeTextButton: Button
    lateinit var qrCodeImage: ImageView
    lateinit var qrCodeLayout: LinearLayout
    lateinit var qrCodeText: TextView
    lateinit var detailScrollView: NestedScrollView
    lateinit var downFocusRedirector: View
    lateinit var rightFocusRedirector: View
    lateinit var outOfButtonView: View
    /**
     * The default instance is replaced in onCreateView; because the type is nullable, every read
     * below goes through a safe call, and a null value skips the styling that depends on it.
     */
    var uiProperty: BannerProperty? = BannerProperty()
    /**
     * Zero means no focus was handed in. A non-zero value comes from the "OT_TV_FOCUSED_BTN"
     * argument; restoreFocusedButton acts only on 1 and 2, and any non-zero value suppresses the
     * announcement in onViewCreated.
     */
    var focusedButton = 0
    /**
     * Written only by focusInitialButton: true when initial focus fell back to a close control,
     * false when no control could take it.
     */
    var closeFocused = false
    /**
     * Not assigned in this class; the logo branches check pcLogo for null, so a missing
     * configuration leaves the logo drawable from the layout.
     */
    var otConfiguration: OTConfiguration? = null
    var enabled = true
    /**
     * Order matters: the scroll pane comes first, then the text views in layout order.
     * onViewCreated scans this list from the end to lock down-focus and from the start to find the
     * first TextView. The buttons are never added.
     */
    val focusableViews: ArrayList<View?> = arrayListOf()
    /**
     * Assigned in onViewCreated only when some visible TextView with a visible parent exists;
     * reading it otherwise throws UninitializedPropertyAccessException.
     */
    lateinit var firstVisibleTextView: TextView
    /**
     * True when buttonLayoutPosition is "bottom" (any case); it decides margins, the
     * close-position registration and where right and down focus are routed.
     */
    var bottomButtonsLayout = false
    /**
     * Codes written by onFocusChange: 1 accept, 2 reject, 3 manage preferences, 4 vendor list. The
     * value is kept after focus leaves, so it always names the most recent button that gained
     * focus.
     */
    var lastFocusedButton = 0
    var accessibilityHelper: AccessibilityHelper? = null
    /**
     * Set true only by restoreFocusedButton when it moves focus to the manage preferences button.
     */
    var preferencesFocusRequested = false
    lateinit var progressBar: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance survives configuration changes, so fields such as focusedButton persist
        // across them; hostActivity is refreshed in onCreateView.
        retainInstance = true
        hostActivity = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Requires an attached activity; otherwise !! throws.
        hostActivity = activity
        val context = hostActivity!!
        // A themed inflater is cloned only when shouldApplyAppCompatTheme says so; both branches
        // inflate the same layout without attaching it, leaving attachment to the fragment
        // manager.
        val view = if (CommonUtils.shouldApplyAppCompatTheme(context)) {
            inflater.cloneInContext(
                ThemedContextWrapper(
                    context,
                    R.style.Theme_AppCompat_Light_NoActionBar
                )
            ).inflate(R.layout.fragment_ot_tv_banner, container, false)
        } else {
            inflater.inflate(R.layout.fragment_ot_tv_banner, container, false)
        }
        // Initialize UI properties
        uiProperty = x2_2(hostActivity!!, 22).n(false)

        // Cleared first so that a recreated view does not append a second set of references after
        // the retained instance's old ones.
        focusableViews.clear()
        // The scroll pane sits at index 0 of focusableViews; the first-TextView scan in
        // onViewCreated passes over it because a NestedScrollView is not a TextView.
        detailScrollView = view.findViewById(R.id.banner_detail_pane_tv)
        focusableViews.add(detailScrollView)
        descriptionAfterTitle = view.findViewById(R.id.banner_ad_after_title_tv)
        focusableViews.add(descriptionAfterTitle)
        descriptionText = view.findViewById(R.id.banner_desc_tv)
        focusableViews.add(descriptionText)
        descriptionAfterDesc = view.findViewById(R.id.banner_ad_after_desc_tv)
        focusableViews.add(descriptionAfterDesc)
        iabTitle = view.findViewById(R.id.banner_iab_title_tv)
        focusableViews.add(iabTitle)
        iabDescription = view.findViewById(R.id.banner_iab_desc_tv)
        focusableViews.add(iabDescription)
        descriptionAfterDpd = view.findViewById(R.id.banner_ad_after_dpd_tv)
        focusableViews.add(descriptionAfterDpd)
        // The four consent buttons are kept out of focusableViews; their order and focus come from
        // TvButtonRegistry instead.
        acceptButton = view.findViewById(R.id.btn_accept_TV)
        rejectButton = view.findViewById(R.id.btn_reject_TV)
        managePrefsButton = view.findViewById(R.id.btn_mp_TV)
        titleText = view.findViewById(R.id.banner_title_tv)
        bannerLayout = view.findViewById(R.id.ot_banner_main)
        closeButton = view.findViewById(R.id.tv_close_banner)
        bannerLogo = view.findViewById(R.id.ot_tv_banner_logo)
        vendorListLinkButton = view.findViewById(R.id.btn_VL_link_TV)
        closeTextButton = view.findViewById(R.id.tv_close_banner_text)
        bottomButtonLayout = view.findViewById(R.id.button_layout_bottom)
        rightButtonLayout = view.findViewById(R.id.button_layout)
        qrCodeLayout = view.findViewById(R.id.tv_qr_code_banner)
        qrCodeImage = view.findViewById(R.id.qrcode_img_tv_banner)
        qrCodeText = view.findViewById(R.id.tv_qr_code_text_banner)
        closeLayout = view.findViewById(R.id.tv_close_frame)
        closeIconText = view.findViewById(R.id.ot_tv_close_icon_text)
        downFocusRedirector = view.findViewById(R.id.banner_detail_down_focus_redirector)
        rightFocusRedirector = view.findViewById(R.id.banner_accessibility_focus_bridge_right)
        outOfButtonView = view.findViewById(R.id.banner_accessibility_out_of_button)
        progressBar = view.findViewById(R.id.ot_progress_banner)

        // Uses the close icon's own id as its right focus target, the same pattern applied to the
        // title and text views below when there is nowhere further right to go.
        Logger2.setRightFocusTarget(closeButton, R.id.tv_close_banner)

        // Key events from the QR views, the scroll pane and the close frame also reach onKey, but
        // only the button and close ids checked there cause any action.
        acceptButton.setOnKeyListener(this)
        rejectButton.setOnKeyListener(this)
        managePrefsButton.setOnKeyListener(this)
        closeButton.setOnKeyListener(this)
        vendorListLinkButton.setOnKeyListener(this)
        closeTextButton.setOnKeyListener(this)
        qrCodeImage.setOnKeyListener(this)
        qrCodeText.setOnKeyListener(this)
        detailScrollView.setOnKeyListener(this)
        closeLayout.setOnKeyListener(this)
        // onFocusChange has no branch for the close frame's id, so its focus changes pass through
        // without effect.
        closeLayout.onFocusChangeListener = this
        acceptButton.onFocusChangeListener = this
        rejectButton.onFocusChangeListener = this
        managePrefsButton.onFocusChangeListener = this
        vendorListLinkButton.onFocusChangeListener = this
        closeTextButton.onFocusChangeListener = this
        closeButton.onFocusChangeListener = this
        // Each redirector gets its own listener, told apart by the second argument.
        // downFocusRedirector is the down target of the last visible item in the bottom layout,
        // and rightFocusRedirector is the right target of the text views.
        downFocusRedirector.onFocusChangeListener = BannerFocusListener(this, 0)
        rightFocusRedirector.onFocusChangeListener = BannerFocusListener(this, 1)
        outOfButtonView.onFocusChangeListener = BannerFocusListener(this, 2)

        // requireArguments is reached only after the null check, so it cannot throw here.
        if (arguments != null && requireArguments().containsKey("OT_TV_FOCUSED_BTN")) {
            focusedButton = requireArguments().getInt("OT_TV_FOCUSED_BTN")
        }

        // The instance is only tested for null later on; the lookups themselves go through the
        // static getAccessibilityManager.
        accessibilityHelper = AccessibilityHelper(13)

        // Decide layout orientation: bottom (horizontal) vs right column
        val isbottomSheetFlow = uiProperty?.buttonLayoutPosition.equals("bottom", ignoreCase = true)
        val buttonContainer: LinearLayout
        if (isbottomSheetFlow) {
            bottomButtonsLayout = true
            bottomButtonLayout.visibility = View.VISIBLE
            rightButtonLayout.visibility = View.GONE
            buttonContainer = bottomButtonLayout
        } else {
            bottomButtonsLayout = false
            bottomButtonLayout.visibility = View.GONE
            rightButtonLayout.visibility = View.VISIBLE
            buttonContainer = rightButtonLayout
        }
        // Clear any static placeholders
        rightButtonLayout.removeView(acceptButton)
        rightButtonLayout.removeView(rejectButton)
        rightButtonLayout.removeView(managePrefsButton)
        rightButtonLayout.removeView(vendorListLinkButton)

        // 1) Prepare source pairs: Button + display order
        val source = listOf(
            Pair(acceptButton, uiProperty?.acceptAllButtonProperty?.displayOrder ?: 0),
            Pair(rejectButton, uiProperty?.rejectAllButtonProperty?.displayOrder ?: 0),
            Pair(managePrefsButton, uiProperty?.showPreferencesButtonProperty?.displayOrder ?: 0),
            Pair(vendorListLinkButton, uiProperty?.vendorListLinkButtonProperty?.displayOrder ?: 0)
        )

        // 2) Normalize the order and filter visible buttons
        val visibleItems = source
            .filter { (view, _) -> view.visibility == View.VISIBLE }
            .map { (view, order) ->
                val orderValue = if (order >= 0) order else 0
                // The third component is false for every entry here.
                Triple(orderValue, view, false)
            }

        // 3) Rebuild the registry sorted by display order
        val sorted = visibleItems
            .sortedWith(SortComparator(8))
            .map { (orderValue, view, isGpp) ->
                TvButtonItem(orderValue, view, isGpp)
            }
        // The registry is shared state: it is read by focusInitialButton and by
        // initCloseButtonPosition, and each onCreateView call replaces it with a fresh list.
        TvButtonRegistry.buttons = ArrayList(sorted)

        // 4) Rebuild the button container in registry order
        for ((view, _) in source) {
            buttonContainer.removeView(view)
        }
        // Buttons are inserted at positions 0..n-1 in registry order, ahead of any other children
        // the container holds.
        TvButtonRegistry.buttons.forEachIndexed { index, item ->
            val isLast = index == TvButtonRegistry.buttons.size - 1
            val button = item.button
            // Long labels wrap to at most three lines and are then cut with an ellipsis at the
            // end.
            button.maxLines = 3
            button.ellipsize = TextUtils.TruncateAt.END
            val resources = buttonContainer.resources
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // In the bottom row each button takes weight 1, so with three buttons each gets about
            // a third of the row width.
            if (bottomButtonsLayout) {
                params.weight = 1f
            }
            params.marginStart = 0
            params.topMargin = 0
            // In the row, every button but the last gets an end margin; for three buttons, the
            // first two get ot_margin_medium and the third gets none.
            if (bottomButtonsLayout && !isLast) {
                params.marginEnd = resources.getDimensionPixelSize(R.dimen.ot_margin_medium)
            } else {
                params.marginEnd = 0
            }
            // In the column, every button, including the last, gets a bottom margin of
            // ot_margin_medium.
            if (!bottomButtonsLayout) {
                params.bottomMargin = resources.getDimensionPixelSize(R.dimen.ot_margin_medium)
            } else {
                params.bottomMargin = 0
            }
            params.gravity = android.view.Gravity.CENTER_VERTICAL
            buttonContainer.addView(button, index, params)
        }
        if (bottomButtonsLayout) {
            // The runnable is queued on the container's message queue, so it runs after this
            // method returns; it is posted only for the bottom row.
            buttonContainer.post(com.appsflyer.internal.m_2(2))
        }

        // Initialize Close Button Position Registry
        if (!bottomButtonsLayout) {
            // Close-button positions are registered against the freshly built registry only for
            // the right column.
            TvButtonRegistry.initCloseButtonPosition(TvButtonRegistry.buttons, closeTextButton)
        }

        // Each call shows the view when the property has non-empty text, hides it when the text is
        // empty, and leaves it untouched when the property is null.
        applyTextProperty(titleText, uiProperty?.titleTextProperty)
        applyTextProperty(descriptionText, uiProperty?.descriptionTextProperty)
        applyTextProperty(iabTitle, uiProperty?.iabTitleTextProperty)
        applyTextProperty(iabDescription, uiProperty?.iabDescriptionTextProperty)

        // Initialize additional description
        val position = uiProperty?.additionalDescriptionPosition
        uiProperty?.additionalDescriptionProperty?.let { descriptionProperty ->
            if (!CommonUtils.isNullOrEmpty(descriptionProperty.g as String?) &&
                java.lang.String.valueOf(true)
                    .equals(descriptionProperty.f as String?, ignoreCase = true)
            ) {
                val descriptionAdditionalDescription: TextView = when {
                    position == "AfterTitle" -> descriptionAfterTitle
                    position == "AfterDPD" -> descriptionAfterDpd
                    else -> descriptionAfterDesc
                }
                descriptionAdditionalDescription.visibility = View.VISIBLE
                // An unparseable color string makes parseColor throw, and nothing in onCreateView
                // catches it.
                descriptionAdditionalDescription.setTextColor(
                    Color.parseColor(
                        descriptionProperty.e as String?
                    )
                )
                hostActivity?.let {
                    UIHelper.setHtmlText(
                        it, descriptionAdditionalDescription,
                        descriptionProperty.g as String?
                    )
                    descriptionAdditionalDescription.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                }
            }
        }
        // With uiProperty as receiver, a null uiProperty skips the logo, colors, button styling,
        // close setup, QR code and the first focus request.
        uiProperty?.run {
            // Initialize Logo
            if (logoProperty.shouldShowLogo()) {
                // The custom-logo setting wins; offline data is used only when the device is not
                // online; otherwise the logo is loaded from its URL.
                if (CursorUtil.useCustomLogo(hostActivity)) {
                    if (otConfiguration?.pcLogo != null) {
                        bannerLogo.setImageDrawable(otConfiguration?.pcLogo)
                    }
                } else if (CursorUtil.useOfflineData(hostActivity) &&
                    !WallType.isOnline(
                        hostActivity!!
                    )
                ) {
                    if (otConfiguration?.pcLogo != null) {
                        bannerLogo.setImageDrawable(otConfiguration!!.pcLogo)
                    }
                } else {
                    val bannerLogoUrl = logoProperty.logoUrl
                    // A malformed logo URL yields a null proxy URL; loadImage still receives the
                    // original URL and the ic_ot fallback drawable.
                    val proxyUrl = try {
                        val bannerUrl = URL(bannerLogoUrl)
                        OTCustomConfigurator.getProxyDomainURLString(
                            OTProxyType.BannerLogo(
                                bannerUrl
                            )
                        )
                    } catch (e: MalformedURLException) {
                        // The exception message is passed on with the tag "TV_BANNER", and the
                        // branch then continues with a null proxy URL.
                        com.appsflyer.internal.g_2.v(
                            "Error while fetching Banner Logo using proxy",
                            e.message,
                            "TV_BANNER"
                        )
                        null
                    }
                    DeviceUtils.loadImage(
                        R.drawable.ic_ot,
                        bannerLogo,
                        proxyUrl,
                        bannerLogoUrl,
                        "Banner"
                    )
                }
            }
            // Initialize Background Colour
            bannerLayout.setBackgroundColor(Color.parseColor(backgroundColor))
            bottomButtonLayout.setBackgroundColor(Color.parseColor(backgroundColor))
            // Initialize Accept Button Colour
            ConsentButtonHelper.applyButtonStyle(
                acceptAllButtonProperty,
                acceptButton
            )
            // Initialize Reject Button Colour
            ConsentButtonHelper.applyButtonStyle(
                rejectAllButtonProperty,
                rejectButton
            )
            // Initialize Manage Preference Button Colour
            ConsentButtonHelper.applyButtonStyle(
                showPreferencesButtonProperty,
                managePrefsButton
            )
            // Initialize Vendor List Button Colour
            vendorListLinkButtonProperty?.let {
                ConsentButtonHelper.applyButtonStyle(it, vendorListLinkButton)
            }
            // Initialize Close Button Colour
            closeButtonProperty.also {
                // Applies the unfocused close-icon tint up front, using the accept button's
                // property for the colors, before the icon ever gains focus.
                updateCloseButtonFocus(false, acceptAllButtonProperty)
                // Because && binds tighter than ||, the frame shows when the close text is present
                // and visible, when showAsLink is set, or when the icon is visible.
                if (it.closeTextButtonProperty != null && it.closeTextButtonProperty.visibility == View.VISIBLE ||
                    it.showAsLink || it.iconProperty.visibility == View.VISIBLE
                ) {
                    closeLayout.visibility = View.VISIBLE
                } else {
                    closeLayout.visibility = View.GONE
                }
                closeIconText.text = it.iconProperty.label
                closeButton.visibility = it.iconProperty.visibility
                closeIconText.visibility = it.iconProperty.visibility
                closeButton.contentDescription = it.iconProperty.label
                // Initialize Close Button Text
                if (!CommonUtils.isNullOrEmpty(it.closeTextButtonProperty.text)) {
                    closeTextButton.text = it.closeTextButtonProperty.text
                    closeTextButton.visibility = View.VISIBLE
                    // Link style takes the text color and the banner background color, while
                    // button style takes the whole text-button property.
                    if (!it.showAsLink) {
                        ConsentButtonHelper.applyButtonStyle(
                            it.closeTextButtonProperty,
                            closeTextButton
                        )
                    } else {
                        ConsentButtonHelper.applyLinkButtonStyle(
                            closeTextButton,
                            it.closeTextButtonProperty.textColor,
                            backgroundColor
                        )
                    }
                }
            }

            // Any exception in the QR setup is caught and logged, so a bad cast or color ends the
            // QR work without stopping the rest of onCreateView.
            try {
                // The QR code is shown only when e is true, d is non-empty, and QR codes are
                // enabled for "OT_BANNER".
                val showBannerQRCode = with(policyLinkProperty) {
                    HtmlUtils.isTrue(e as String?) && !CommonUtils.isNullOrEmpty(d as String?) &&
                        UIHelper.isQrCodeEnabled(
                            activity,
                            "OT_BANNER"
                        )
                }
                qrCodeLayout.visibility = if (showBannerQRCode) View.VISIBLE else View.GONE
                // Initialize QR Code for the banner
                if (showBannerQRCode) {
                    // The QR block becomes focusable and important for accessibility only when an
                    // accessibility manager is found.
                    if (hostActivity != null && accessibilityHelper != null &&
                        AccessibilityHelper.getAccessibilityManager(hostActivity!!) != null
                    ) {
                        qrCodeLayout.isFocusable = true
                        qrCodeLayout.isFocusableInTouchMode = true
                        qrCodeLayout.importantForAccessibility =
                            View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    }
                    val qrCodeUrl = policyLinkProperty.d as String?
                    rightButtonLayout.visibility = View.VISIBLE
                    activity?.let {
                        OTQRCodeUtils.generateQRCode(
                            qrCodeUrl, it, backgroundColor,
                            descriptionTextProperty.e as String?, qrCodeImage
                        )
                    }
                    // The cast to TextProperty throws ClassCastException on any other type, which
                    // the surrounding catch handles.
                    val qrCodeMessage = (policyLinkProperty.c as TextProperty).g as String?
                    if (qrCodeMessage != null && !CommonUtils.isNullOrEmpty(qrCodeMessage)) {
                        qrCodeText.text = qrCodeMessage
                    }
                    val qrTextColor = descriptionTextProperty.e as String?
                    if (qrTextColor != null && !CommonUtils.isNullOrEmpty(qrTextColor)) {
                        qrCodeText.setTextColor(Color.parseColor(qrTextColor))
                    }
                    // Add contentDescription to QR code layout
                    val qrCodeLabel = qrCodeText.text?.toString()
                    if (qrCodeLabel != null) {
                        qrCodeLayout.contentDescription = qrCodeAriaLabel.replace("<X>", qrCodeLabel)
                    }
                }
            } catch (e: Exception) {
                OTLogger.logError("TV_BANNER", "setQRCodeIfConfigured() : $e")
            }
            if (focusedButton == 0) {
                // Focus the first visible button, falling back to the close controls
                focusInitialButton(closeButtonProperty)
            } else {
                restoreFocusedButton() // Restore the focus passed in the arguments
            }
        }

        // Run the first-item focus handling after layout
        detailScrollView.post(BannerFocusRunnable(this, 0))

        // Initialize accessibility focus and headings for TalkBack
        hostActivity?.let {
            // When an accessibility manager exists, the initial focus is requested a second time,
            // after the run block's request, and the two titles are marked as headings.
            if (accessibilityHelper != null && AccessibilityHelper.getAccessibilityManager(it) != null) {
                if (focusedButton == 0) {
                    uiProperty?.closeButtonProperty?.let { closeProperty ->
                        focusInitialButton(closeProperty)
                    }
                } else {
                    restoreFocusedButton()
                }
                ViewTagHolder.setHeading(iabTitle, true)
                ViewTagHolder.setHeading(titleText, true)
                if (titleText.visibility == View.VISIBLE) {
                    titleText.isFocusableInTouchMode = true
                    titleText.importantForAccessibility =
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES
                }
            }
        }

        // Setup accessibility delegates for all buttons
        managePrefsButton.accessibilityDelegate = ButtonAccessibilityDelegate2(this, 0)
        acceptButton.accessibilityDelegate = ButtonAccessibilityDelegate2(this, 1)
        rejectButton.accessibilityDelegate = ButtonAccessibilityDelegate2(this, 2)
        vendorListLinkButton.accessibilityDelegate = ButtonAccessibilityDelegate2(this, 3)
        closeTextButton.accessibilityDelegate = ButtonAccessibilityDelegate2(this, 4)
        closeButton.accessibilityDelegate = ButtonAccessibilityDelegate2(this, 5)

        Logger2.setLeftFocusTarget(titleText, titleText.id)
        // isCloseVisible is read only after the close controls have been styled, so it reflects
        // the configured visibility.
        if (!isCloseVisible()) {
            // Without a visible close control, keep right focus on the title
            Logger2.setRightFocusTarget(titleText, titleText.id)
        }

        // Right focus routing: in the right column, text goes to the right bridge. In the bottom
        // row it goes to the bridge when a close control shows, or when accessibility is on and
        // the QR code shows; otherwise it stays on the view itself.
        for (focusableView in focusableViews) {
            if (focusableView != null) {
                if (bottomButtonsLayout) {
                    if (isCloseVisible()) {
                        Logger2.setRightFocusTarget(focusableView, R.id.banner_accessibility_focus_bridge_right)
                    } else {
                        val accessibilityManager = accessibilityHelper?.let { helper ->
                            AccessibilityHelper.getAccessibilityManager(hostActivity!!)
                        }
                        if (accessibilityManager != null && isQrCodeVisible()) {
                            Logger2.setRightFocusTarget(focusableView, R.id.banner_accessibility_focus_bridge_right)
                        } else {
                            Logger2.setRightFocusTarget(focusableView, focusableView.id)
                        }
                    }
                } else {
                    Logger2.setRightFocusTarget(
                        focusableView,
                        R.id.banner_accessibility_focus_bridge_right
                    )
                }
            }
        }
        // Left focus on every text view stays on the view itself, so D-pad left never leaves the
        // text pane.
        for (focusableView in focusableViews) {
            focusableView?.let {
                Logger2.setLeftFocusTarget(it, it.id)
            }
        }
        view.accessibilityDelegate = FocusAccessibilityDelegate(1)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has filled every field and focusableViews, which both scans
        // below depend on.
        ConsentButtonHelper.initView(hostActivity, view)

        // Scans from the end; the logged number is 1-based. For example, if descriptionAfterDpd at
        // index 6 is GONE and iabDescription at index 5 is visible, the log shows 6 and
        // iabDescription gets the lock.
        for (i in focusableViews.size downTo 1) {
            val lastItem = focusableViews[i - 1]!!
            if (lastItem.visibility == View.VISIBLE) {
                OTLogger.log(
                    Log.DEBUG,
                    "pcTvDownFocusLockedView",
                    "OTBannerTVFragmentLocking the Focus to the last visible item $i"
                )
                OTLogger.log(
                    Log.DEBUG,
                    "pcTvDownFocusLockedView",
                    "OTBannerTVFragmentLocking the Focus to the last visible item ${lastItem.javaClass.name}"
                )
                // Stop at a RecyclerView
                if (lastItem is RecyclerView) {
                    break
                }
                val parent = lastItem.parent
                // A visible view inside a hidden parent is still not on screen, so the scan moves
                // on to the previous entry.
                if (parent is ViewGroup && parent.visibility != View.VISIBLE) {
                    // If the parent is hidden, check the previous item
                    continue
                } else {
                    OTLogger.log(
                        Log.DEBUG,
                        "pcTvDownFocusLockedView",
                        "OTBannerTVFragmentLocked the Focus to the last visible item confirmed , view : ${lastItem.javaClass.name}"
                    )
                    // In the bottom row, down leads to downFocusRedirector so the buttons can be
                    // reached; in the right column, down keeps focus on the last item.
                    if (bottomButtonsLayout) {
                        lastItem.nextFocusForwardId = R.id.banner_detail_down_focus_redirector
                        lastItem.nextFocusDownId = R.id.banner_detail_down_focus_redirector
                    } else {
                        // In right column flow: keep down focus on the last item itself
                        lastItem.nextFocusForwardId = lastItem.id
                        lastItem.nextFocusDownId = lastItem.id
                    }
                    break
                }
            }
        }

        // Find the first visible TextView
        for (i in focusableViews.indices) {
            val lockedView = focusableViews[i]!!
            if (lockedView.visibility == View.VISIBLE) {
                OTLogger.log(
                    Log.DEBUG,
                    "pcTvDownFocusLockedView",
                    "OTBannerTVFragmentChecking the first visible item $i"
                )
                OTLogger.log(
                    Log.DEBUG,
                    "pcTvDownFocusLockedView",
                    "OTBannerTVFragmentChecking the first visible item ${lockedView.javaClass.name}"
                )

                if (lockedView is TextView) {
                    val parent = lockedView.parent
                    if (parent is ViewGroup && parent.visibility != View.VISIBLE) {
                        continue
                    } else {
                        OTLogger.log(
                            Log.DEBUG,
                            "pcTvDownFocusLockedView",
                            "OTBannerTVFragmentFirst visible view , view : ${lockedView.javaClass.name}"
                        )
                        firstVisibleTextView = lockedView
                        break
                    }
                }
            }
        }
        // Announce the banner content when no button focus was passed in
        if (focusedButton == 0) {
            hostActivity?.let { activity ->
                val title = titleText.text
                // The announcement is built from the title and uiProperty's announcementText,
                // which may be null when uiProperty is null.
                AccessibilityHelper.announce(activity, AccessibilityHelper.buildDescription(title, uiProperty?.announcementText))
            }
        }
    }

    /**
     * The branches are separate checks, not an else chain, and each matches one view id; only
     * gaining focus updates lastFocusedButton, while both gaining and losing it restyle the
     * button.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (v.id == R.id.btn_accept_TV) {
            if (hasFocus) {
                lastFocusedButton = 1 // Set the Last Focused Button
            }
            ConsentButtonHelper.updateButtonFocus(
                hasFocus,
                acceptButton,
                uiProperty?.acceptAllButtonProperty
            )
        }
        if (v.id == R.id.btn_reject_TV) {
            if (hasFocus) {
                lastFocusedButton = 2 // Set the Last Focused Button
            }
            ConsentButtonHelper.updateButtonFocus(
                hasFocus,
                rejectButton,
                uiProperty?.rejectAllButtonProperty
            )
        }
        if (v.id == R.id.btn_mp_TV) {
            if (hasFocus) {
                lastFocusedButton = 3 // Set the Last Focused Button
            }
            ConsentButtonHelper.updateButtonFocus(
                hasFocus,
                managePrefsButton,
                uiProperty?.showPreferencesButtonProperty
            )
        }
        if (v.id == R.id.btn_VL_link_TV) {
            if (hasFocus) {
                lastFocusedButton = 4 // Set the Last Focused Button
            }
            ConsentButtonHelper.updateButtonFocus(
                hasFocus,
                vendorListLinkButton,
                uiProperty?.vendorListLinkButtonProperty
            )
        }

        if (v.id == R.id.tv_close_banner_text) {
            uiProperty?.closeButtonProperty?.closeTextButtonProperty?.let {
                // toBoolean is true only for the text "true" in any case, so null or any other
                // value keeps button-style focus colors.
                if (!it.showAsLink.toBoolean()) {
                    ConsentButtonHelper.updateButtonFocus(
                        hasFocus,
                        closeTextButton, it
                    )
                } else {
                    // Link focus styling uses the close property's color and the banner background
                    // color.
                    ConsentButtonHelper.updateLinkButtonFocus(
                        hasFocus,
                        closeTextButton, it,
                        uiProperty?.closeButtonProperty?.color, uiProperty?.backgroundColor
                    )
                }
            }
        }
        if (v.id == R.id.tv_close_banner) {
            // The close icon's focus colors come from the accept button's property, the same one
            // used for its initial unfocused tint.
            uiProperty?.acceptAllButtonProperty?.let {
                updateCloseButtonFocus(hasFocus, it)
            }
        }
    }

    /**
     * Only a D-pad left press, as resolved by resolveKeyCode, triggers anything. Accept sends 11,
     * reject 12, close icon 13, vendor list 15 and close text 16, while manage preferences calls
     * fetchConsentData(true).
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        var handled = false

        if (v.id == R.id.btn_accept_TV && ConsentButtonHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            navigationListener?.onActionSelected(11)
        }
        if (v.id == R.id.btn_reject_TV && ConsentButtonHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            navigationListener?.onActionSelected(12)
        }
        if (v.id == R.id.btn_mp_TV && ConsentButtonHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            navigationListener?.fetchConsentData(true)
        }
        if (v.id == R.id.tv_close_banner && ConsentButtonHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            navigationListener?.onActionSelected(13)
        }
        if (v.id == R.id.tv_close_banner_text && ConsentButtonHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
            navigationListener?.onActionSelected(16)
        }

        if (v.id == R.id.btn_VL_link_TV && ConsentButtonHelper.resolveKeyCode(
                keyCode,
                event
            ) == KeyEvent.KEYCODE_DPAD_LEFT
        ) {
            navigationListener?.onActionSelected(15)
            // Only the vendor-list branch consumes the event; every other press returns false, so
            // the view's default key handling still runs.
            handled = true
        }

        return handled
    }

    /**
     * Indices 1 to 4 use the same numbering as lastFocusedButton, 0 applies the first-visible
     * rule, and any other value does nothing.
     */
    fun requestFocusByIndex(index: Int) {
        when (index) {
            0 -> {
                // Focus the first visible button, falling back to the close controls
                uiProperty?.closeButtonProperty?.let { focusInitialButton(it) }
            }
            1 -> acceptButton.requestFocus()
            2 -> rejectButton.requestFocus()
            3 -> managePrefsButton.requestFocus()
            4 -> vendorListLinkButton.requestFocus()
        }
    }

    override fun onPause() {
        // Stop accessibility reading when the fragment is paused
        super.onPause()
        try {
            // interrupt stops any feedback in progress only when the manager exists and is
            // enabled; any exception is passed on with the tag "OTBannerTVFragment".
            hostActivity?.let { activity ->
                if (accessibilityHelper != null) {
                    val accessibilityManager = AccessibilityHelper.getAccessibilityManager(activity)
                    if (accessibilityManager != null && accessibilityManager.isEnabled) {
                        accessibilityManager.interrupt()
                    }
                }
            }
        } catch (ex: Exception) {
            com.appsflyer.internal.g_2.v(
                "Error stopping accessibility reading: ",
                ex.message,
                "OTBannerTVFragment"
            )
        }

    }

    fun applyTextProperty(textView: TextView?, textProps: TextProperty?) {
        if (textProps != null) {
            // The text is set as HTML through UIHelper; views are only shown or hidden when
            // textProps is present, so a null property never changes visibility.
            if (!(textProps.g as String?).isNullOrEmpty()) {
                textView?.visibility = View.VISIBLE
                textView?.setTextColor(com.bumptech.glide.c_2.f(Color.GRAY, textProps.e as String?))
                hostActivity?.let {
                    if (textView != null) {
                        UIHelper.setHtmlText(
                            it, textView,
                            textProps.g as String?
                        )

                        // Align the text to the view start when required
                        if (com.bumptech.glide.d_2.q(it)) {
                            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                        }
                    }

                }
            } else {
                textView?.visibility = View.GONE
            }
        }
    }

    fun updateCloseButtonFocus(hasFocus: Boolean, it: ButtonProperty) {
        // The close icon and its caption take the description text's e value as their unfocused
        // tint.
        val tintColor = uiProperty?.descriptionTextProperty?.e as String?

        if (hasFocus) {
            // On gaining focus, the icon is restyled only when both focus colors are non-empty;
            // otherwise it keeps its unfocused look while focused.
            if (!CommonUtils.isNullOrEmpty(it.focusTextColor) &&
                !CommonUtils.isNullOrEmpty(it.focusBackgroundColor)
            ) {

                // Initialize Close Button Icon
                ConsentButtonHelper.updateCloseIconFocus(
                    true,
                    it, closeButton, tintColor
                )
            }
        } else {
            // Initialize Close Button Icon
            ConsentButtonHelper.updateCloseIconFocus(
                false,
                it, closeButton, tintColor
            )
            // Initialize Close Text Icon
            closeIconText.setTextColor(Color.parseColor(tintColor))
        }
    }

    fun focusInitialButton(closeButtonProperty: CloseButtonProperty) {
        // The registry holds buttons in display order, so this picks the first one in that order
        // whose visibility is still VISIBLE now.
        val firstVisibleButton = TvButtonRegistry.buttons
            .map { it.button }
            .firstOrNull { it.visibility == View.VISIBLE }

        when {
            firstVisibleButton != null -> firstVisibleButton.requestFocus()
            // If the close icon is visible, focus the close button
            closeButtonProperty.iconVisibility == View.VISIBLE -> {
                closeFocused = true
                closeButton.requestFocus()
            }
            // If the close text is visible, focus the close text button
            closeButtonProperty.closeTextButtonProperty.visibility == View.VISIBLE -> {
                closeFocused = true
                closeTextButton.requestFocus()
            }
            else -> {
                // No focusable button found
                closeFocused = false
            }
        }
    }

    fun restoreFocusedButton() {
        // Code 1 moves focus to manage preferences and sets preferencesFocusRequested; code 2
        // moves it to the vendor list link; any other value leaves focus unchanged.
        when (focusedButton) {
            1 -> {
                preferencesFocusRequested = true
                managePrefsButton.requestFocus()
            }
            2 -> {
                vendorListLinkButton.requestFocus()
            }
        }
    }

    // Determines if either close control (icon "tv_close_banner" or text "tv_close_banner_text") is visible.
    fun isCloseVisible(): Boolean {
        // Used in onCreateView after the close controls are configured, to decide whether the text
        // views route right focus to the right bridge.
        return closeTextButton.visibility == View.VISIBLE || closeButton.visibility == View.VISIBLE
    }

    /**
     * Checks if QR code layout is visible
     * @return true if QR code layout is visible
     */
    fun isQrCodeVisible(): Boolean {
        // Reflects the QR setup in onCreateView: VISIBLE only when the display conditions held and
        // the visibility was set before any exception.
        return qrCodeLayout.visibility == View.VISIBLE
    }

    fun hideProgressBar() {
        // If the view has not been created, reading the lateinit progressBar throws
        // UninitializedPropertyAccessException, which this catch absorbs, so the method can be
        // called at any time.
        try {
            progressBar.visibility = View.GONE
        } catch (ex: Exception) {
            com.appsflyer.internal.g_2.v(
                "Error hiding progress bar: ",
                ex.message,
                "OTBannerTVFragment"
            )
        }

    }

}
