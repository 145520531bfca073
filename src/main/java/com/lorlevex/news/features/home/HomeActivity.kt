package com.lorlevex.news.features.home

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.background.AppSettings
import app.device.DeviceInfo2
import app.home.WhatsNewDialogFragment
import app.offer.StringCallback
import com.alsavio.custom.VideoActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.R
import kotlinx.coroutines.launch

/**
 * The launcher activity: hosts the home tabs above the bottom navigation, and opens every other
 * screen in fragment_container_outside, above them.
 */
class HomeActivity : VideoActivity(), StringCallback {

    lateinit var mBottomNavigationView: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        mBottomNavigationView = findViewById(R.id.bottom_navigation)
        if (savedInstanceState == null) lifecycleScope.launch { showWhatsNewIfDue() }
    }

    /**
     * The what's-new dialog shows once for each app version, until a button of it records the
     * version as seen; the developer option shows it on every start.
     */
    private suspend fun showWhatsNewIfDue() {
        val settings = AppSettings(this)
        val due = settings.shouldDisplayWhatsNew() || settings.getLastSeenVersion() != DeviceInfo2.get(this)
        if (due && !supportFragmentManager.isStateSaved) {
            WhatsNewDialogFragment().show(supportFragmentManager, "WhatsNewDialogFragment")
        }
    }

    /**
     * The screens opened above the tabs report here (through util.ViewFinder) when their back or
     * close button is pressed: the top one is closed.
     */
    override fun onResult(value: String?) {
        supportFragmentManager.popBackStack()
    }

    /** Opens the consent SDK's preference centre, where the user can change the privacy choices. */
    fun showPrivacyPreferences() {
        OTPublishersHeadlessSDK(this).showPreferenceCenterUI(this)
    }
}
