/*
 * Restyles a view when it gains or loses focus, with one listener class covering six cases chosen
 * by kind. The three constructor slots target, source and extra are untyped, and each kind casts
 * them to its own types in onFocusChange. The values passed must therefore match the kind, or a
 * ClassCastException is thrown on the first focus change. Gaining focus applies the focus colors
 * from a property object, and losing focus restores the normal colors from extra, a config or the
 * holder's adapter.
 */
package com.lansano.otpublishers.headless.Internal.syncnotif

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.bumptech.glide.c_2
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.UI.TVUI.adapter.TvItemData
import com.lansano.otpublishers.headless.UI.TVUI.adapter.TvAdapterHolder
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.UIProperty
import com.lansano.otpublishers.headless.UI.adapter.ClickListener
import com.lansano.otpublishers.headless.UI.Helper.ConsentButtonHelper
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.TvSdkHolder
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.TvVendorHolder
import com.lansano.otpublishers.headless.cmp.ui.tv.adapters.TvCategoryAdapter
import com.lansano.otpublishers.headless.cmp.ui.tv.fragments.DelayedFinishRunnable
import util.CursorUtil

import org.json.JSONObject

// One listener shared by several views; kind selects which focus styling is applied.
class SyncNotifFocusListener(
    @JvmField val target: Any?,
    @JvmField val source: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int
) : View.OnFocusChangeListener {

    /**
     * Builds the back-button case: the runnable becomes target and the property becomes source,
     * the reverse of the argument order here, and kind 5 sends every focus change to the else
     * branch.
     */
    constructor(
        property: ButtonProperty?,
        delayedFinishRunnable: DelayedFinishRunnable?,
        bgColor: String?
    ) : this(delayedFinishRunnable, property, bgColor, 5)

    /**
     * The buttonView argument is never read; every branch works on the view held in target.
     */
    override fun onFocusChange(buttonView: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val button = target as Button
                val property = source as ButtonProperty
                val config = extra as SyncNotificationConfig
                // Color.parseColor throws IllegalArgumentException if a focus color string is not
                // a recognized color, so the property must hold valid values.
                if (hasFocus) {
                    OTLogger.log(3, "SyncNotification", "focus: $hasFocus")
                    button.background.setTint(Color.parseColor(property.focusBackgroundColor))
                    button.setTextColor(Color.parseColor(property.focusTextColor))
                } else {
                    // On focus loss, the look is restored from the config's styleJson, which must
                    // be a JSONObject for the cast to succeed.
                    CursorUtil.logFlag("focus: ", 3, "SyncNotification", hasFocus)
                    //reset the color
                    SyncNotificationViews.resetButtonStyle(button, config.styleJson as JSONObject)
                }
            }
            1 -> {
                val image = target as ImageView
                val property = source as ButtonProperty
                val config = extra as SyncNotificationConfig
                if (hasFocus) {
                    image.background.setTint(Color.parseColor(property.focusBackgroundColor))
                    // The icon drawable is tinted with the focus text color, the same pairing used
                    // for the button text in kind 0.
                    image.drawable.setTint(Color.parseColor(property.focusTextColor))
                } else {
                    // On focus loss, the whole config is passed to resetImageStyle rather than a
                    // single color.
                    SyncNotificationViews.resetImageStyle(config, image)
                }
            }
            2 -> {
                val adapter = target as TvAdapterHolder
                val item = source as TvItemData
                val color = extra as String?
                val dataUtils = adapter.dataUtils
                if (hasFocus) {
                    val property = dataUtils.uiProperty.focusItemProperty
                    TvAdapterHolder.setItemColors(item, property.focusTextColor, property.focusBackgroundColor)
                } else {
                    // extra is the item's normal background color, fixed when the listener was
                    // built, while the unfocused text color is read from dataUtils at the moment
                    // focus is lost.
                    TvAdapterHolder.setItemColors(item, dataUtils.unfocusedTextColor(), color)
                }
            }
            3 -> {
                val holder = target as TvVendorHolder
                val adapter = source as ClickListener
                val color = extra as String?
                if (hasFocus) {
                    // The checkbox is exposed to accessibility only while its row has focus, and
                    // is set back to NO on focus loss below.
                    holder.checkBox.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    val itemLayout = holder.itemLayout
                    // uiProperty may be null, and the safe calls then pass null colors to c_2.f.
                    val uiProperty = adapter.uiProperty as UIProperty?
                    itemLayout.setBackgroundColor(c_2.f(0, uiProperty?.focusItemProperty?.focusBackgroundColor))
                    holder.title.setTextColor(c_2.f(0, uiProperty?.focusItemProperty?.focusTextColor))
                    ClickListener.setCheckBoxColor(
                        holder.checkBox,
                        c_2.f(0, uiProperty?.focusItemProperty?.focusTextColor)
                    )
                } else {
                    holder.checkBox.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    holder.itemLayout.setBackgroundColor(c_2.f(0, color))
                    // The unfocused title and checkbox share the adapter's textColor, while the
                    // row background uses extra.
                    holder.title.setTextColor(c_2.f(0, adapter.textColor as String?))
                    ClickListener.setCheckBoxColor(holder.checkBox, c_2.f(0, adapter.textColor as String?))
                }
            }
            4 -> {
                val holder = target as TvSdkHolder
                val adapter = source as TvCategoryAdapter
                val color = extra as String?
                if (hasFocus) {
                    holder.checkBox.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    val uiProperty = adapter.uiProperty
                    val background = uiProperty?.focusItemProperty?.focusBackgroundColor
                    val text = uiProperty?.focusItemProperty?.focusTextColor
                    holder.itemLayout.setBackgroundColor(c_2.f(0, background))
                    holder.title.setTextColor(c_2.f(0, text))
                    TvCategoryAdapter.setCheckBoxColor(holder.checkBox, c_2.f(0, text))
                } else {
                    val itemLayout = holder.itemLayout
                    val checkBox = holder.checkBox
                    // Unlike kind 3, the first argument of c_2.f here is Color.BLACK for the
                    // background and Color.GRAY for the text and checkbox, rather than 0.
                    itemLayout.setBackgroundColor(c_2.f(Color.BLACK, color))
                    checkBox.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    holder.title.setTextColor(c_2.f(Color.GRAY, adapter.textColor))
                    TvCategoryAdapter.setCheckBoxColor(checkBox, c_2.f(Color.GRAY, adapter.textColor))
                }
            }
            else -> {
                val property = source as ButtonProperty?
                val fragment = target as DelayedFinishRunnable
                val color = extra as String?
                if (property != null) {
                    ConsentButtonHelper.updateBackButtonFocus(hasFocus, property, fragment.subGrpBack, color)
                }
            }
        }
    }
}
