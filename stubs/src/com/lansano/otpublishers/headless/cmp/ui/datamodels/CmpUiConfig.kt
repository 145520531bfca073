/*
 * Stand-in for the consent SDK's preference-centre configuration (com.lansano.otpublishers
 * .headless.cmp.ui.datamodels.CmpUiConfig), part of the SDK core that is outside code: the stored
 * configuration and the look built from it.
 */
package com.lansano.otpublishers.headless.cmp.ui.datamodels

import com.lansano.otpublishers.headless.UI.UIProperty.UIProperty
import org.json.JSONObject

class CmpUiConfig(@JvmField var uiProperty: UIProperty, @JvmField val config: JSONObject)
