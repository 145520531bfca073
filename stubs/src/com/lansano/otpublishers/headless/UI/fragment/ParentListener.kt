/*
 * Stand-in for the consent SDK's parent callback (com.lansano.otpublishers.headless.UI.fragment
 * .ParentListener), part of the SDK core that is outside code: the screen that opened the
 * preference centre hears its actions.
 */
package com.lansano.otpublishers.headless.UI.fragment

import com.lansano.otpublishers.headless.UI.UiActionListener

interface ParentListener : UiActionListener
