/*
 * Adapts one captured value b to many callback interfaces at once: each override casts b to the
 * type its callback needs and forwards the arguments to a static helper that takes it. The kind a
 * is read only by invoke, where it picks which preload-manager notification goes out, while
 * libraryCopies takes its kind and value as arguments. A kind, interface and captured type that
 * don't match end in a ClassCastException at the cast. The file-level suppression lets this code
 * reach members its package could not otherwise see.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.media3.exoplayer.source.preload

import com.google.android.gms.tasks.Task
import android.content.Intent
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.extractor.TrackOutput
import app.rive.runtime.kotlin.core.CDNAssetLoader
import app.media.state.PositionMapper
import app.media.state.StreamInfo
import com.appsflyer.internal.connector.purcahse.AFPurchaseConnectorA1u
import com.google.firebase.messaging.f0_2
import com.google.firebase.messaging.h0_2
import com.mparticle.m0_2
import com.lansano.otpublishers.headless.Public.uiutils.OTVendorUtils
import ia.BillingResponse
import ia.PurchasesListener
import la.ErrorListener
import la.RequestError
import m7.SeiOutputHolder
import v5.LiveDataObserver
import w5.SeiMessageConsumer
import java.util.concurrent.ScheduledFuture
import app.articles.AudioViewModel
import ve.ArticleListAdapterInterface

// Members and kinds 8, 9, 10 of CallbackForwarder: second copies of media3 (track selection, CEA-608 SEI reading,
// preload manager, sample seeking), Compose runtime (h(): an apply-observer handle's dispose),
// mParticle, Rive, AppsFlyer purchase connector, Firebase Messaging and consent SDK code that the library on the class path holds; no app code creates CallbackForwarder
// with these kinds (it creates 6, 20, 25, 26, 28 and 29). Kept outside the build for good (README).
private class CallbackForwarderLibraryCopies(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : ListenerSet.Event<Any>,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    ErrorListener,
    PurchasesListener,
    m0_2,
    OTVendorUtils.ItemListener,
    PositionMapper,
    SeiMessageConsumer,
    ArticleListAdapterInterface,
{

    /**
     * The read of listeners and the assignment of the shortened collection both happen under
     * AudioViewModel.lock, so a change by another writer that uses the same lock cannot fall
     * between them and be lost.
     */
    fun h() {
        val callback = b as Function2<*, *, *>
        synchronized(AudioViewModel.lock) {
            // Removes the callback from the shared list
            AudioViewModel.listeners = AudioViewModel.listeners - callback
        }
    }

    override fun a() {
        com.mparticle.internal.b_2.a(b as com.mparticle.internal.b_2)
    }

    /**
     * Turns a time in microseconds into a sample index: timeUs times timescale, divided by
     * 1_000_000, then bounded by 0 and sampleCount - 1 through LiveDataObserver.clamp; multiplying
     * first keeps the fraction, e.g. 2_000_000 µs at timescale 90000 gives 180000 before the
     * bounds.
     */
    override fun c(timeUs: Long): Long {
        return LiveDataObserver.clamp(
            timeUs * (b as StreamInfo).timescale / 1_000_000L,
            0L,
            (b as StreamInfo).sampleCount - 1L
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(rendererIndex: Int, trackGroup: TrackGroup, trackTypes: IntArray): List<Nothing> {
        return DefaultTrackSelector.b(b as DefaultTrackSelector.Parameters, rendererIndex, trackGroup, trackTypes) as List<Nothing>
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(b as RandomTrackSelection.Factory, definition)
    }

    override fun d(error: RequestError?) {
        CDNAssetLoader.a(b as CDNAssetLoader, error)
    }

    @Suppress("UNCHECKED_CAST")
    override fun e(timeUs: Long, scratchBuffer: ParsableByteArray?) {
        val outputs = (b as SeiOutputHolder).outputs
        androidx.media3.extractor.CeaUtil.consume(timeUs, scratchBuffer!!, outputs as Array<TrackOutput>)
    }

    /**
     * When a is 0, b is a MediaSource and goes to BasePreloadManager.e; any other a reads b as a
     * PreloadException for d, and the listener set delivers the same event to each listener.
     */
    override fun invoke(listener: Any) {
        when (a) {
            0 -> {
                BasePreloadManager.e(b as MediaSource, listener as PreloadManagerListener)
            }
            else -> {
                BasePreloadManager.d(b as PreloadException, listener as PreloadManagerListener)
            }
        }
    }

    /**
     * isSelected is passed to k_2 only when the string derived from j equals vendorMode; clicks
     * for any other mode change nothing.
     */
    override fun onItemClick(vendorMode: String, isSelected: Boolean) {
        (b as com.lansano.otpublishers.headless.UI.viewmodel.e_2).let {
            if (com.bumptech.glide.c_2.g(it.j) == vendorMode) {
                it.k_2.l(isSelected)
            }
        }
    }

    override fun onQueryPurchasesResponse(
        billingResult: BillingResponse?,
        purchases: List<*>?
    ) {
        AFPurchaseConnectorA1u.a(b as AFPurchaseConnectorA1u, billingResult, purchases)
    }


    private fun libraryCopies(kind: Int, b: Any?, task: Task<Any?>): Any? = when (kind) {
            8 -> {
                f0_2.b(b as Intent)
            }
            9 -> {
                (b as h0_2).b.d(null)
            }
            // cancel(false) lets a run that is already under way finish and stops only one still
            // waiting; it returns false if the future had already completed or been cancelled.
            10 -> {
                (b as ScheduledFuture<*>).cancel(false)
            }
            else -> null
        }
}
