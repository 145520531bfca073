/*
 * Builds a NetworkStateViewModel from the stored Application for any requested class; a never
 * changes the result, since the when has only an else branch.
 */
package com.lansano.otpublishers.headless.UI.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.connectivity.NetworkStateViewModel

@Suppress("UNCHECKED_CAST")
class NetworkStateViewModelFactory(application: Application, @JvmField val a: Int) : ViewModelProvider.Factory {

    @JvmField
    val b: Application = application

    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (a) {
        else -> NetworkStateViewModel(
            b,
        )
    } as T
}
