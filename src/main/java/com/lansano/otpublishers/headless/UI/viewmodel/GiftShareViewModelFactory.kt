package com.lansano.otpublishers.headless.UI.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.article.GiftShareViewModel
import app.article.SharePopupArgs
import app.player.GiftShareRepository

/**
 * Factory whose mode a picks the view model: GiftShareViewModel (the consent SDK's mode 0 stands
 * in GiftShareViewModelFactoryLibraryCopies.kt). b and c are cast back by mode, so they must
 * match the constructor that set a.
 */
class GiftShareViewModelFactory private constructor(
    @JvmField val a: Int,
    @JvmField val b: Any,
    @JvmField val c: Any?,
) : ViewModelProvider.Factory {

    internal constructor(
        args: SharePopupArgs,
        giftShareRepository: GiftShareRepository,
    ) : this(1, args, giftShareRepository)

    /**
     * modelClass is ignored and the cast to T is unchecked. Asking for a different class fails at
     * the caller with ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (a) {
        else -> GiftShareViewModel(
            b as SharePopupArgs,
            c as GiftShareRepository,
        )
    } as T
}
