package app.article

import android.content.Intent

/**
 * A MarkerInterface action that carries an intent, a string resource id and a consumeGift flag.
 */
data class StartExternalActivity(val intent: Intent, val notInstalledStringResId: Int,
                                 val consumeGift: Boolean) : MarkerInterface
