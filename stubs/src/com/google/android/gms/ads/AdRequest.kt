/*
 * Stand-in for Google Mobile Ads' ad request (com.google.android.gms.ads.AdRequest), part of the
 * ad service's API that is not served: it holds the custom targeting the app sets.
 */
package com.google.android.gms.ads

import android.os.Bundle

open class AdRequest(val customTargeting: Bundle)
