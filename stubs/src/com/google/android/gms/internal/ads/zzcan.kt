// Stand-in: a Google Play services ads internal that AnalyticsDelegate names and the served play-services jars lack.
package com.google.android.gms.internal.ads

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** The executors that ad callbacks run on: [zze] posts to the main thread. */
object zzcan {
    @JvmField
    val zze: Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}
