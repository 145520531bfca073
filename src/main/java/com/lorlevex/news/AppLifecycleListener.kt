/*
 * Fetches a geo location each time the observed lifecycle owner starts: it asks holder's service
 * for one and enqueues the call with a GeoLocationCallback built on the same holder. Every other
 * override only calls its default.
 */
package com.lorlevex.news

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import location.GeoLocationCallback
import location.GeoLocationManager

class AppLifecycleListener(val holder: GeoLocationManager): DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        holder.service.getGeoLocation().enqueue(GeoLocationCallback(holder))
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun d(owner: LifecycleOwner) {
        super.d(owner)
    }

    override fun b(owner: LifecycleOwner) {
        super.b(owner)
    }

    override fun a(owner: LifecycleOwner) {
        super.a(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
