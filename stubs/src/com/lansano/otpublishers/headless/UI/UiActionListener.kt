/*
 * Stand-in for the consent SDK's UI action callback (com.lansano.otpublishers.headless.UI
 * .UiActionListener), part of the SDK core that is outside code: a screen tells its parent what
 * the user did (1 saved and closed, 2 closed, 3 asks for a fresh vendor list).
 */
package com.lansano.otpublishers.headless.UI

interface UiActionListener {
    fun onUiAction(actionType: Int)
}
