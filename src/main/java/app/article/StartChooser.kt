/*
 * Pairs an intent with a flag for whether a gift is consumed.
 */
package app.article

import android.content.Intent

data class StartChooser(val intent: Intent, val consumeGift: Boolean) : MarkerInterface
