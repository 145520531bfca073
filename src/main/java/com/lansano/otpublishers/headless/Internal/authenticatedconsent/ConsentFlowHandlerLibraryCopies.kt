/*
 * createComponent, launchAtcMenu and showRenderErrorFallback of ConsentFlowHandler: second copies
 * of library code (the Google TV ads library's icon-click fallback and ATC menu launcher, and the
 * data transport runtime's component set-up) that the minifier merged into this class; no app
 * code calls them. Kept outside the build for good (README).
 */
package com.lansano.otpublishers.headless.Internal.authenticatedconsent

import android.content.Context
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.core3.DispatchHolder
import com.google.android.gms.internal.atv_ads_framework.zza
import com.google.android.gms.internal.atv_ads_framework.zzad
import com.google.android.gms.internal.atv_ads_framework.zzf
import com.google.android.gms.internal.atv_ads_framework.zzn
import com.google.android.tv.ads.controls.FallbackImageActivity
import com.google.firebase.messaging.v_2
import com.lansano.otpublishers.headless.UI.TVUI.datautils.AnalyticsSession
import component.ComponentBuilder
import component.ComponentSource
import creation.ContextHolder
import app.category.TaggedDispatcher
import app.dispatch3.Factory
import factories.ModeFactory
import app.dispatch3.MultiWrapper
import factories.StoreFactory
import app.dispatch2.EventTracker
import app.holder.TaggedHolder
import iconclick.IconClickFallbackImage
import iconclick.IconClickFallbackImages
import app.data.MultiTypeHolder
import scope.SingleInstance

/**
 * Builds a transport component graph around a context, and sends a TV icon click either to a
 * launcher's ATC menu or to FallbackImageActivity. createComponent fills a ComponentBuilder in a
 * fixed order, later steps reading fields set earlier. launchAtcMenu picks a resource URI, chooses
 * the launcher package from zzad's ordinal, logs an event on each path and falls back to
 * showRenderErrorFallback on failure. A null context makes createComponent throw
 * IllegalStateException, and the other two throw NullPointerException through `!!`.
 */
private class ConsentFlowHandlerLibraryCopies(@JvmField val context: Context?) {

    fun createComponent(): ComponentBuilder {
        // With no context the message reads "android.content.Context must be set", and no part of
        // the component is built.
        val context = this.context ?: throw IllegalStateException(
            Context::class.java.canonicalName + " must be set"
        )
        val component = ComponentBuilder()
        component.executorSource = SingleInstance.of(ComponentSource.instance)
        val contextHolder = ContextHolder(context)
        component.contextHolder = contextHolder
        val dispatcher = TaggedDispatcher(contextHolder, 21)
        component.registrySource = SingleInstance.of(DispatchHolder(3, contextHolder, dispatcher))
        // Reads back the holder just assigned, so it must come after that assignment, as the
        // modeFactory, executorSource and registrySource reads below must come after theirs.
        val holder = component.contextHolder
        component.modeFactory = ModeFactory(holder, 19)
        val wrapperSource = SingleInstance.of(MultiWrapper(holder, 11))
        val modeFactory = component.modeFactory
        val storeSource = SingleInstance.of(MultiTypeHolder<Any?>(10, modeFactory, wrapperSource))
        component.storeSource = storeSource
        val baseFactory = Factory(13)
        val sessionHolder = component.contextHolder
        val storeFactory = StoreFactory(sessionHolder, storeSource, baseFactory, 3)
        val executorSource = component.executorSource
        val registrySource = component.registrySource
        // The same storeSource object is passed twice here, and to the session and tracker below
        // in several roles.
        val uploader = v_2(executorSource, registrySource, storeFactory, storeSource, storeSource)
        val session = AnalyticsSession()
        session.contextHolder = sessionHolder
        session.registrySource = registrySource
        session.storeSource = storeSource
        session.storeFactory = storeFactory
        session.executorSource = executorSource
        // One storeSource instance serves as the store, guard and clock source at once.
        session.guardSource = storeSource
        session.clockSource = storeSource
        val tracker = EventTracker(executorSource, storeSource, storeFactory, storeSource)
        // Last step: the runtime source joins the uploader, session and tracker, which all share
        // the sources set above.
        component.runtimeSource = SingleInstance.of(TaggedHolder(uploader, session, tracker, 23))
        return component
    }

    fun launchAtcMenu(fallbackImages: IconClickFallbackImages) {
        val context = this.context!!
        val images = fallbackImages.images
        // The first image whose URI has the query parameter atvatc equal to "1" wins; images with
        // no staticResourceUri are skipped. For "a?atvatc=0" then "b?atvatc=1", the second is
        // chosen.
        val iterator = images.iterator()
        var atcUri: String? = null
        while (iterator.hasNext()) {
            val image = iterator.next() as IconClickFallbackImage
            val resourceUri = image.staticResourceUri ?: continue
            val parameter = Uri.parse(resourceUri).getQueryParameter("atvatc")
            if (parameter != null && parameter == "1") {
                atcUri = image.staticResourceUri
                break
            }
        }
        if (atcUri != null) {
            try {
                val atcIntent =
                    Intent().setAction("com.google.android.tv.ads.intent.action.LAUNCH_ATC_MENU")
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("extra_atc_uri", atcUri)
                        .putExtra("extra_publisher_package", context.packageName)
                zza.TV_LAUNCHER
                // Ordinals 0 and 2 fall through to the tvrecommendations launch, 1 goes to
                // launcherx, 3 to 5 show the render-error fallback, and any other value returns
                // without logging or launching.
                val ordinal = zzad.zza(context).ordinal
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        val eventLogger = zzf.zza(context)
                        val eventBuilder = zzn.zza()
                        eventBuilder.zza(2)
                        eventBuilder.zzc(3)
                        // Each path logs its event through zzf before it acts, so a failed launch
                        // is still logged first.
                        eventLogger.zzb(eventBuilder.zzi() as zzn)
                        // FLAG_ACTIVITY_NEW_TASK, set above, lets this start from a context that
                        // is not an activity.
                        context.startActivity(atcIntent.setPackage("com.google.android.apps.tv.launcherx"))
                        return
                    }
                    if (ordinal != 2) {
                        if (ordinal != 3 && ordinal != 4 && ordinal != 5) {
                            return
                        }
                        val eventLogger = zzf.zza(context)
                        val eventBuilder = zzn.zza()
                        eventBuilder.zza(2)
                        eventBuilder.zzc(3)
                        eventBuilder.zzb(3)
                        eventLogger.zzb(eventBuilder.zzi() as zzn)
                        showRenderErrorFallback()
                        return
                    }
                }
                val eventLogger = zzf.zza(context)
                val eventBuilder = zzn.zza()
                eventBuilder.zza(2)
                eventBuilder.zzc(3)
                eventLogger.zzb(eventBuilder.zzi() as zzn)
                context.startActivity(atcIntent.setPackage("com.google.android.tvrecommendations"))
                return
            } catch (e: ActivityNotFoundException) {
                val eventLogger = zzf.zza(context)
                val eventBuilder = zzn.zza()
                eventBuilder.zza(2)
                eventBuilder.zzc(3)
                eventBuilder.zzb(2)
                eventLogger.zzb(eventBuilder.zzi() as zzn)
                showRenderErrorFallback()
                return
            }
        }
        // Reached only when no image matched. An empty list counts as a render error, while a
        // non-empty list opens the fallback screen with all its images.
        if (images.isEmpty()) {
            val eventLogger = zzf.zza(context)
            val eventBuilder = zzn.zza()
            eventBuilder.zza(2)
            eventBuilder.zzc(2)
            eventBuilder.zzb(6)
            eventLogger.zzb(eventBuilder.zzi() as zzn)
            showRenderErrorFallback()
            return
        }
        // The whole IconClickFallbackImages object travels as the "icon_click_fallback_images"
        // extra, so FallbackImageActivity picks which image to show.
        context.startActivity(
            Intent().setClassName(
                context.packageName,
                FallbackImageActivity::class.java.name
            )
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("icon_click_fallback_images", fallbackImages)
        )
    }

    /**
     * Opens the same activity as the image fallback, but with only the boolean
     * "render_error_message" extra and no images.
     */
    fun showRenderErrorFallback() {
        val context = this.context!!
        context.startActivity(
            Intent().setClassName(
                context.packageName,
                FallbackImageActivity::class.java.name
            )
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("render_error_message", true)
        )
    }
}
