package com.lorlevex.news.features.home

import android.os.Bundle
import com.alsavio.custom.VideoActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.R

/**
 * The launcher activity: hosts the home tabs above the bottom navigation, and opens every other
 * screen in fragment_container_outside, above them.
 */
class HomeActivity : VideoActivity() {

    lateinit var mBottomNavigationView: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        mBottomNavigationView = findViewById(R.id.bottom_navigation)
    }

    /** Opens the consent SDK's preference centre, where the user can change the privacy choices. */
    fun showPrivacyPreferences() {
        OTPublishersHeadlessSDK(this).showPreferenceCenterUI(this)
    }
}
