package com.lansano.otpublishers.headless.UI.TVUI.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.offer.OfferSubscriptionItem
import kotlin.reflect.KClass

/**
 * Shared static helpers that many screens call: row inflation, string joins, the offer list's
 * plain rows and the steps of a view model lookup (factory, creation extras, provider, class).
 * The String arguments name the checked parameters and take no part in the result.
 */
object v_2 {
    /** Inflates [layout] for [parent] without attaching it. */
    @JvmStatic
    fun c(parent: ViewGroup, name: String, layout: Int, root: ViewGroup, attach: Boolean): View =
        LayoutInflater.from(parent.context).inflate(layout, root, attach)

    /** [first], [separator] and [second] joined. */
    @JvmStatic
    fun k(first: String?, separator: String?, second: String?): String = "$first$separator$second"

    /** [url] followed by [query]. */
    @JvmStatic
    fun i(url: String?, query: String?): String = "$url$query"

    /** Ends [builder] with [value] and [end] and returns its text. */
    @JvmStatic
    fun m(builder: StringBuilder, value: Int, end: Char): String = builder.append(value).append(end).toString()

    /** Ends [builder] with [value] and [end] and returns its text. */
    @JvmStatic
    fun n(builder: StringBuilder, value: Any?, end: String?): String = builder.append(value).append(end).toString()

    /** Adds a plain offer row of [type] (one with no content of its own) to [items]. */
    @JvmStatic
    fun z(items: MutableList<OfferSubscriptionItem>, type: Int) {
        items.add(OfferSubscriptionItem(type))
    }

    /** The factory that [owner] provides by default, else one that calls the no-argument constructor. */
    @JvmStatic
    fun d(owner: ViewModelStoreOwner, name: String, sameOwner: ViewModelStoreOwner, sameName: String): ViewModelProvider.Factory =
        (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: ViewModelProvider.NewInstanceFactory()

    /** The creation extras that [owner] provides by default, else empty ones. */
    @JvmStatic
    fun s(owner: ViewModelStoreOwner, store: ViewModelStore, storeName: String, factory: ViewModelProvider.Factory, factoryName: String): CreationExtras =
        t(owner, "owner", store, storeName)

    /** The creation extras that [owner] provides by default, else empty ones. */
    @JvmStatic
    fun t(owner: ViewModelStoreOwner, name: String, store: ViewModelStore, storeName: String): CreationExtras =
        (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty

    /** A provider over [store] that creates missing models with [factory] and [extras]. */
    @JvmStatic
    fun v(defaults: CreationExtras, name: String, store: ViewModelStore, factory: ViewModelProvider.Factory, extras: CreationExtras): ViewModelProvider =
        ViewModelProvider.create(store, factory, extras)

    /** The Kotlin class of [modelClass]. */
    @JvmStatic
    fun <T : ViewModel> r(modelClass: Class<T>, name: String, sameClass: Class<T>, otherName: String, lastName: String): KClass<T> =
        modelClass.kotlin
}
