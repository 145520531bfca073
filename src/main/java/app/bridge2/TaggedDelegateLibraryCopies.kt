// TaggedDelegate's members that serve only kinds no app code creates, with the constructors of
// those kinds (4, 5, 12, 19, 21, 22, 27, the bare kind and kind+flag ones): second copies of
// library code that the libraries on the class path hold (media3 session's controller disconnect,
// Play Billing's ProxyBillingActivityV2 alternative-billing result and product details response,
// the consent SDK's TV UI data holder, Material bottom-sheet insets, appcompat's ToolbarActionBar
// menu callbacks, NestedScrollView's fling helper, Compose UI's depth-sorted node set and managed
// values store, Volley's response delivery, MediaBrowserService result unparcelling, gms
// internal client logging, Dagger-style provider chains). No app code creates these kinds (the app
// creates kind 24, the subscription deferral's ResultSink), so TaggedDelegate keeps only ResultSink
// among its supertypes (the others: d4.k, cd.a_2, z_2, ii.c_2,
// ProductDetailsResponseListener, g.b_2, ih.c_2, o.i_2, d1.d_2, v1_2, t0_2). Kept outside the build for good (README).
package app.bridge2

import com.android.billingclient.api.ProductDetailsResponseListener
import d4.z_2
import app.holder.v1_2
import app.repository.t0_2
import android.app.Notification
import android.content.Intent
import android.media.browse.MediaBrowser
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.ResultReceiver
import android.service.media.MediaBrowserService
import android.view.MenuItem
import android.view.View
import android.view.Window
import androidx.core.widget.NestedScrollView
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.zze
import com.lorlevex.news.features.audio.TextToSpeechAudioService
import d4.g2_2
import hc.p_2
import i2.d2_2
import i2.k0_2
import ia.m_2
import j.i0_2
import app.holder.a2_2
import app.holder.y1_2
import la.o_2
import m7.q0_2
import to.q_2
import concurrent.s_2

    /**
     * Only kind is recorded; target stays null until assigned.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(component: b5.m_2) {
        this.kind = 5
        // Builds the cached provider chain on top of the component.
        val componentProvider = TaggedDelegate(component, 4)
        val firstProvider = ii.b_2.a(hi.d_2(componentProvider, 1))
        val combinedProvider = ii.b_2.a(t9.c_2(16, componentProvider, firstProvider))
        val secondProvider = ii.b_2.a(hi.d_2(componentProvider, 0))
        val mergedProvider = ii.b_2.a(q0_2(21, combinedProvider, secondProvider, componentProvider, false))
        target = ii.b_2.a(dd.c_2(mergedProvider, 8))
    }

    constructor(handler: Handler) {
        this.kind = 22
        target = a4.n_2(handler, 3)
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> {
                val store = d1.c_2()
                target = store
                // Entry is skipped when store.b is set; if store.c is already true, a second entry
                // is reported before a() runs and c is set again.
                if (!store.b) {
                    if (store.c) {
                        e1.a_2.a("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
                    }
                    store.a()
                    store.c = true
                }
            }
            // Kind 21 targets the main looper, so its work runs on the UI thread.
            21 -> target = y4.b_2.a(Looper.getMainLooper())
            27 -> target = null
            else -> target = d2_2(i2.n_2.a)
        }
    }

    constructor(notification: Notification) {
        this.kind = 19
        target = notification
    }

    /** Stops the service once its own package's controller disconnects. */
    override fun a(session: a2_2, controller: y1_2) {
        val packageName = controller.a.a.a
        val service = target as TextToSpeechAudioService
        // Only a controller from this service's own package stops it; disconnects from other
        // packages are ignored.
        if (packageName == service.packageName) {
            service.stopSelf()
        }
    }

    override fun b(result: Any?) {
        val activity = target as ProxyBillingActivityV2
        val activityResult = result as g.a_2
        val data: Intent? = activityResult.b
        // The response code is read from the returned intent, and the receiver gets it even when
        // data is null, with null extras.
        val responseCode = zze.zzf(data, "ProxyBillingActivityV2").a
        val resultReceiver: ResultReceiver? = activity.c
        resultReceiver?.send(responseCode, data?.extras)
        val resultCode = activityResult.a
        // A result code of -1 is Activity.RESULT_OK, so this logs unless both the activity and
        // billing report success.
        if (resultCode != -1 || responseCode != 0) {
            zze.zzl(
                "ProxyBillingActivityV2",
                "Alternative billing only dialog finished with resultCode $resultCode and billing's responseCode: $responseCode"
            )
        }
        // The proxy activity finishes whatever the outcome.
        activity.finish()
    }

    override fun d(): Any {
        val holder = target as com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
        return p_2(holder.a as kc.d_2, holder.b as kc.d_2, holder.c as kc.d_2, holder.d as kc.d_2, holder.e as hc.l, holder.f as hc.l, holder.g as q0_2)
    }

    override fun e(windowInsetsCompat: g2_2, view: View): g2_2 {
        val dialog = target as hh.f_2
        // The previous insets callback is removed first so only one stays registered on dialog.f.
        val previousCallback = dialog.m
        if (previousCallback != null) {
            dialog.f.Y.remove(previousCallback)
        }
        val callback = hh.e_2(windowInsetsCompat, dialog.i)
        dialog.m = callback
        callback.e(dialog.window)
        dialog.f.w(dialog.m)
        // Insets are returned as received, not consumed.
        return windowInsetsCompat
    }

    override fun f(menu: o.k, menuItem: MenuItem): Boolean {
        return false
    }


    override fun h(f: Float): Boolean {
        // A zero velocity starts no fling and reports it as not handled.
        if (f.toDouble() == 0.0) {
            return false
        }
        // The running animation is stopped before the new fling starts; velocity is truncated, so
        // 250.7 becomes 250.
        j()
        (target as NestedScrollView).fling(f.toInt())
        return true
    }

    override fun i(): Float {
        val nestedScrollView = target as NestedScrollView
        // The sign of the scroll factor is flipped.
        return -nestedScrollView.getVerticalScrollFactorCompat()
    }

    override fun j() {
        (target as NestedScrollView).d.abortAnimation()
    }

    fun addNode(node: k0_2) {
        if (!node.G()) {
            // An unattached node is reported before the add goes ahead.
            f2.a_2.b("DepthSortedSet.add called on an unattached node")
        }
        (target as d2_2).add(node)
    }

    fun deliverResponse(
        request: la.k,
        response: o_2,
        callback: s_2?
    ) {
        // The request is marked delivered before the response runnable is posted to the executor.
        request.markDelivered()
        request.addMarker("post-response")
        (target as a4.n_2).execute(a4.o_2(4, request, response, callback, false))
    }

    fun removeNode(node: k0_2): Boolean {
        if (!node.G()) {
            f2.a_2.b("DepthSortedSet.remove called on an unattached node")
        }
        return (target as d2_2).remove(node)
    }

    /** Unparcels media items from a list of parcels or a single parcel and sends them as the result. */
    fun sendResult(obj: Any?) {
        val result = target as MediaBrowserService.Result<Any?>
        if (obj is List<*>) {
            val items = ArrayList<MediaBrowser.MediaItem>(obj.size)
            for (parcel in obj as List<Parcel>) {
                // The read position is rewound because a written parcel sits at its end.
                parcel.setDataPosition(0)
                items.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel))
                // Each parcel is recycled once read, so the list cannot be read again.
                parcel.recycle()
            }
            result.sendResult(items)
            return
        }
        if (obj is Parcel) {
            obj.setDataPosition(0)
            result.sendResult(MediaBrowser.MediaItem.CREATOR.createFromParcel(obj))
            obj.recycle()
            return
        }
        // Any other object, including null, sends a null result.
        result.sendResult(null)
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        list: List<ProductDetails>
    ) {
        val deferred = target as q_2
        // The cast requires an ArrayList; any other List type throws ClassCastException.
        val products = list as ArrayList<*>
        deferred.S(m_2(billingResult, products))
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 6 prints the wrapped set.
            6 -> (target as d2_2).toString()
            else -> super.toString()
        }
    }

    override fun u(menu: o.k) {
        val actionBar = target as i0_2
        val windowCallback: Window.Callback = actionBar.d
        if (actionBar.c.a.o()) {
            // 108 is Window.FEATURE_ACTION_BAR.
            windowCallback.onPanelClosed(108, menu)
            return
        }
        // 0 is Window.FEATURE_OPTIONS_PANEL, and the menu is reported open only if the callback
        // accepts preparing it.
        if (windowCallback.onPreparePanel(0, null, menu)) {
            windowCallback.onMenuOpened(108, menu)
        }
    }

    fun zza(): Any? {
        return (target as b5.m_2).b
    }

    /**
     * Elapsed time is wall-clock now minus startTime, so a start of 1000 with a clock reading of
     * 1250 reports 250 ms.
     */
    fun zzb(code: Int, startTime: Long, message: String?) {
        (target as le.g_2).h.zze(code, System.currentTimeMillis() - startTime, message)
    }

    fun zza(code: Int, startTime: Long) {
        (target as le.g_2).h.zzd(code, System.currentTimeMillis() - startTime)
    }
