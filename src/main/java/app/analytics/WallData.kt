/*
 * Holds one wall's settings: type and style are required, action may be null, and template,
 * offers, campaign and test id default to null.
 */
package app.analytics

import app.analytics.RetryMode as WallType
import app.analytics.AuthFlow as ViewFinder
import app.analytics.DisplayMode as AuthResult

data class WallData(
        val wallType: WallType,
        val wallStyle: AuthResult,
        val wallAction: ViewFinder?,
        val wallTemplateId: String? = null,
        val wallOffers: Any? = null,
        val wallCampaignName: String? = null,
        val wallAbtestTestId: String? = null,
)
