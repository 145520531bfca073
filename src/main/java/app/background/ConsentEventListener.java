/*
 * Receives consent screen events from the headless consent SDK and forwards final choices to
 * MainApplication.logConsentStatus, each tagged with a short label naming the screen and the
 * action. Per-purpose and per-vendor consent changes are only written to Logger2 under the
 * MainApplication tag. The show, hide, dismiss and legitimate-interest callbacks are left empty.
 */
package app.background;

import com.lansano.otpublishers.headless.Public.OTEventListener;
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;
import com.lorlevex.news.MainApplication;

import util.Logger2;

@SuppressWarnings("all")
public final class ConsentEventListener extends OTEventListener {
    /**
     * The application passed to every logConsentStatus call; it is set once in the constructor.
     */
    public final MainApplication app;

    public ConsentEventListener(MainApplication mainApplication) {
        this.app = mainApplication;
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void allSDKViewsDismissed(String interactionType) {
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onBannerClickedAcceptAll() {
        // Labels join the source screen (Banner, Pref or Vendor) with the action, giving six
        // distinct labels across these callbacks.
        MainApplication.logConsentStatus(this.app, "BannerAcceptAll");
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onBannerClickedRejectAll() {
        MainApplication.logConsentStatus(this.app, "BannerRejectAll");
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onHideBanner() {
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onHidePreferenceCenter() {
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onHideVendorList() {
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onPreferenceCenterAcceptAll() {
        MainApplication.logConsentStatus(this.app, "PrefAcceptAll");
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onPreferenceCenterConfirmChoices() {
        MainApplication.logConsentStatus(this.app, "PrefConfirm");
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onPreferenceCenterPurposeConsentChanged(String purposeId, int consentStatus) {
        // Only logged, with the id and the raw status int appended, so purpose "p1" with status 1
        // ends in "id=p1 status=1".
        Logger2.log("MainApplication", "OneTrust purposeConsentChanged id=" + purposeId + " status=" + consentStatus);
    }

    /**
     * Legitimate-interest changes are ignored, so neither logging path sees them.
     */
    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onPreferenceCenterPurposeLegitimateInterestChanged(String purposeId, int legitInterestStatus) {
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onPreferenceCenterRejectAll() {
        MainApplication.logConsentStatus(this.app, "PrefRejectAll");
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onShowBanner(OTUIDisplayReason oTUIDisplayReason) {
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onShowPreferenceCenter(OTUIDisplayReason oTUIDisplayReason) {
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onShowVendorList() {
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onVendorConfirmChoices() {
        // Confirming choices is the only vendor-list event reported through logConsentStatus.
        MainApplication.logConsentStatus(this.app, "VendorConfirm");
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onVendorListVendorConsentChanged(String vendorId, int consentStatus) {
        // Uses the same log format as the purpose callback, with the vendor id in place of the
        // purpose id.
        Logger2.log("MainApplication", "OneTrust vendorConsentChanged id=" + vendorId + " status=" + consentStatus);
    }

    @Override // com.lansano.otpublishers.headless.Public.OTEventListener
    public final void onVendorListVendorLegitimateInterestChanged(String vendorId, int legitInterestStatus) {
    }
}
