package com.lansano.otpublishers.headless.UI.DataModels

/** Toggle state of a consent item in the preference centre lists. */
enum class ConsentStatus {
    Grant,
    Deny,
    NoToggle,
}
