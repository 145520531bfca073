/*
 * Stand-in for the consent SDK's UI helper (com.lansano.otpublishers.headless.UI.Helper.UIHelper),
 * part of the SDK core that is outside code: styling of the preference centre's views from its
 * UIProperty, the sheet's size, and the hand-over of UI events to the app's listener.
 */
package com.lansano.otpublishers.headless.UI.Helper

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lansano.otpublishers.headless.Internal.Event.ConsentEvent
import com.lansano.otpublishers.headless.Internal.Event.UiEventListener
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty
import storage.Store

class UIHelper {
    companion object {
        /** A screen of the SDK shows unless the stored configuration turns it off (OT_DISABLE_<feature>). */
        @JvmStatic
        fun isFeatureEnabled(context: Context?, feature: String): Boolean =
            context != null && !isFlagEnabled(context, "OT_DISABLE_$feature")

        /** A flag of the stored configuration, off when absent. */
        @JvmStatic
        fun isFlagEnabled(context: Context?, flag: String): Boolean =
            context != null && Store(context, ".OT_CMP_DEFAULT_USER").preferences().getBoolean(flag, false)

        /** The fragment hears configuration changes through its own onConfigurationChanged. */
        @JvmStatic
        fun registerConfigurationListener(fragment: Fragment, activity: Activity?, tag: String) {
            OTLogger.log(3, "OneTrust", "$tag follows configuration changes of ${activity?.javaClass?.simpleName}")
        }

        @JvmStatic
        fun inflateLayout(context: Context, inflater: LayoutInflater, container: ViewGroup?, layout: Int): View? =
            inflater.cloneInContext(context).inflate(layout, container, false)

        /** 11 in dark mode (the configuration's or the device's), 0 otherwise. */
        @JvmStatic
        fun resolveThemeMode(context: Context, configuration: OTConfiguration?): Int =
            if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) 11 else 0

        @JvmStatic
        fun trackConsentEvent(event: ConsentEvent, listener: UiEventListener?) {
            if (listener == null) OTLogger.log(6, "OneTrust", "UI event ${event.type} lost: no listener set")
            else listener.onEvent(event)
        }

        @JvmStatic
        fun applyFooterStyle(context: Context, footer: LinearLayout) {
            footer.elevation = 4 * context.resources.displayMetrics.density
        }

        @JvmStatic
        fun applyTextContent(context: Context, view: TextView, text: String?) {
            view.text = text
        }

        /** Aligns [view]'s text as [alignment] says: left, center or right. */
        @JvmStatic
        fun applyLabel(view: TextView, alignment: String?) {
            when (alignment?.lowercase()) {
                "center" -> view.gravity = Gravity.CENTER_HORIZONTAL
                "right" -> view.gravity = Gravity.END
                "left" -> view.gravity = Gravity.START
            }
        }

        /** The app's typeface for the font name, else the named family in the given style. */
        @JvmStatic
        fun applyTextFont(view: TextView, style: StyleProperty, configuration: OTConfiguration?) {
            val name = style.b
            if (name.isNullOrEmpty()) return
            view.typeface = configuration?.getOtTypeFaceMap(name)
                ?: Typeface.create(name, if (style.d >= 0) style.d else Typeface.NORMAL)
        }

        @JvmStatic
        fun applyButtonFont(button: Button, style: StyleProperty, configuration: OTConfiguration?) =
            applyTextFont(button, style, configuration)

        /** A rounded button filled with [background] and edged with [borderColor], where given. */
        @JvmStatic
        fun applyButtonLayout(context: Context, button: Button, property: ButtonProperty, background: String?, borderColor: String?) {
            if (background.isNullOrEmpty() && borderColor.isNullOrEmpty()) return
            val density = context.resources.displayMetrics.density
            button.background = GradientDrawable().apply {
                cornerRadius = 4 * density
                if (!background.isNullOrEmpty()) setColor(Color.parseColor(background))
                if (!borderColor.isNullOrEmpty()) setStroke((density + 0.5f).toInt(), Color.parseColor(borderColor))
            }
        }

        @JvmStatic
        fun applyLinkStyle(view: TextView, underline: Boolean) {
            view.paintFlags = if (underline) view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            else view.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }

        @JvmStatic
        fun applyDividerColor(divider: View, color: String?) {
            if (!color.isNullOrEmpty()) divider.setBackgroundColor(Color.parseColor(color))
        }

        @JvmStatic
        fun hideDivider(divider: View) {
            divider.visibility = View.GONE
        }

        /** The screen's height when [height], else its width, in pixels. */
        @JvmStatic
        fun getScreenSize(activity: Activity, height: Boolean): Int {
            val metrics = activity.resources.displayMetrics
            return if (height) metrics.heightPixels else metrics.widthPixels
        }

        /** Opens the sheet at its full height. */
        @JvmStatic
        fun applyDialogSettings(activity: Activity, dialog: BottomSheetDialog) {
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        /** Keeps the sheet at the full height of the new screen size. */
        @JvmStatic
        fun adjustBottomSheetHeight(activity: Activity?, dialog: BottomSheetDialog) {
            if (activity == null) return
            dialog.behavior.peekHeight = getScreenSize(activity, true)
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
