/*
 * Stand-in for the consent SDK's preference-centre look (com.lansano.otpublishers.headless.UI
 * .UIProperty.UIProperty and the button, image and link properties beside it), part of the SDK
 * core that is outside code: texts, colours and controls of the screen, filled by
 * PreferenceCenterUiBuilder from the stored configuration.
 */
package com.lansano.otpublishers.headless.UI.UIProperty

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.TextProperty

class ButtonProperty {
    @JvmField var text: Any? = null
    @JvmField var visibility: Int = View.VISIBLE
    @JvmField var textColor: String? = null
    @JvmField var textStyle: StyleProperty = StyleProperty(1)
    @JvmField var background: String? = null
    @JvmField var borderColor: String? = null
    /** Place among the buttons: below 10 in the top row, else in the footer; 0 and -1 keep the layout's. */
    @JvmField var order: Int = 0
}

class ImageProperty() {
    @JvmField var visibility: Int = View.GONE
    /** The close icon's visibility. */
    @JvmField var type: Int = View.VISIBLE
    @JvmField var contentDescription: String? = null
    @JvmField var tint: Any? = null
    @JvmField var logoUrl: String? = null

    constructor(context: Context) : this()
}

class LinkProperty(val kind: Int = 0) {
    /** The link's text property. */
    @JvmField var c: Any? = TextProperty(1)
    /** The address it opens. */
    @JvmField var d: Any? = null
    @JvmField var underline: Boolean = true

    fun b(): Boolean = underline
}

class CloseButtonProperty {
    @JvmField var closeIcon: ImageProperty = ImageProperty()
    @JvmField var showCloseText: Boolean = false
    @JvmField var closeText: ButtonProperty = ButtonProperty().apply { visibility = View.GONE }
    @JvmField var navVisibility: Int = View.VISIBLE
}

class UIProperty {
    @JvmField var title: String? = null
    @JvmField var backgroundColor: String? = null
    @JvmField var accentColor: String? = null
    @JvmField var dividerColor: String? = null
    @JvmField var hideDividers: Boolean = false
    @JvmField var summaryTitleTextProperty: TextProperty = TextProperty(1)
    @JvmField var summaryTitleDescriptionTextProperty: TextProperty = TextProperty(1)
    @JvmField var purposeTitleTextProperty: TextProperty = TextProperty(1)
    @JvmField var vendorSdkTitleTextProperty: TextProperty = TextProperty(1)
    @JvmField var linkProperty: LinkProperty = LinkProperty()
    @JvmField var cookieLinkText: String? = null
    @JvmField var cookieLinkDescription: String? = null
    @JvmField var vendorListLinkProperty: LinkProperty = LinkProperty()
    @JvmField var sdkListLinkProperty: LinkProperty = LinkProperty()
    @JvmField var sdkLevelOptOutShowFlag: Boolean = true
    @JvmField var sdkLevelOptOutText: String? = null
    @JvmField var logoProperty: ImageProperty? = null
    @JvmField var acceptAllButtonProperty: ButtonProperty = ButtonProperty()
    @JvmField var rejectAllButtonProperty: ButtonProperty = ButtonProperty()
    @JvmField var confirmMyChoiceProperty: ButtonProperty = ButtonProperty()
    @JvmField var closeButtonProperty: CloseButtonProperty = CloseButtonProperty()
    @JvmField var showDsIdFlag: String = "false"
    @JvmField var dsIdTitleTextProperty: TextProperty = TextProperty(1)
    @JvmField var dsIdDescriptionTextProperty: TextProperty = TextProperty(1)
    @JvmField var dsIdTextProperty: TextProperty = TextProperty(1)
    @JvmField var timeStampTitleTextProperty: TextProperty = TextProperty(1)
    @JvmField var timeStampTextProperty: TextProperty = TextProperty(1)
    @JvmField var dsIdCopyProperty: ImageProperty = ImageProperty()
    @JvmField var copiedMessage: String? = null
    @JvmField var alwaysActiveProperty: TextProperty? = null
}
