package com.alsavio.custom.cast

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/**
 * The full-screen controls of a cast session, opened from the cast notification and the mini
 * controller; the cast framework draws and drives it.
 */
class ExpandedControlsActivity : ExpandedControllerActivity()
