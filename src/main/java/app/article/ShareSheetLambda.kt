/*
 * Supplies the composable bodies and callbacks of the share sheet, choosing its behavior by the
 * mode given at construction. SharePopupFragment composes mode 0, which wraps mode 1 in the app
 * theme. Mode 1 obtains a GiftShareViewModel and passes it, with four remembered callbacks, to
 * GiftShareScreen. Two of those callbacks are instances of this class: mode 2 resizes the
 * fragment's sheet for the chosen share target, and the last mode opens a share chooser. Every
 * call returns Unit.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.article

import android.content.Intent

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

import androidx.compose.runtime.internal.composableLambda
import com.lansano.otpublishers.headless.UI.viewmodel.GiftShareViewModelFactory
import app.rentals.DispatchLambda
import androidx.compose.ui.platform.LocalView
import jb.ArticleStateShareCallback
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import app.util.LibraryAccess
import androidx.compose.runtime.Composer
import androidx.lifecycle.ViewModelProvider
import app.theme.AppTheme

// mode 0: themed sheet content, 1: sheet body, 2: mode change callback, otherwise: share chooser
class ShareSheetLambda(private val fragment: SharePopupFragment, private val mode: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(first: Any?, second: Any?): Any? {
        when (mode) {
            0 -> {
                val flags = second as Int
                val composer = first as Composer
                // The body runs only when the composer says it must; otherwise skipToGroupEnd
                // keeps what was composed before.
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    AppTheme.render(composableLambda(composer, 2037703412, true, ShareSheetLambda(fragment, 1)) as Function2<Composer, Int, Unit>, composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val flags = second as Int
                val composer = first as Composer
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // Reads args and giftShareRepository, so the fragment's onCreate must have run
                    // before composition.
                    val factory = GiftShareViewModelFactory(fragment.args, fragment.giftShareRepository)
                    // The owner comes from LocalViewModelStoreOwner, falling back to the owner
                    // attached to the current view tree. Each branch opens its own replace group.
                    var owner = composer.consume(LibraryAccess.get<androidx.compose.runtime.CompositionLocal<ViewModelStoreOwner?>>(LocalViewModelStoreOwner, "LocalViewModelStoreOwner"))
                    if (owner == null) {
                        composer.startReplaceGroup(1260197609)
                        owner = composer.consume(LocalView).findViewTreeViewModelStoreOwner()
                    } else {
                        composer.startReplaceGroup(1260196493)
                    }
                    composer.endReplaceGroup()
                    // When neither source gives an owner, there is no store to hold the view
                    // model, so composition fails.
                    if (owner == null) {
                        throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    }
                    val extras = if (owner is HasDefaultViewModelProviderFactory) {
                        owner.defaultViewModelCreationExtras
                    } else {
                        CreationExtras.Empty
                    }
                    val modelClass = GiftShareViewModel::class
                    val viewModelProvider = ViewModelProvider.create(owner.viewModelStore, factory, extras)
                    val qualifiedName = modelClass.qualifiedName
                    if (qualifiedName == null) {
                        throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    }
                    // The key is built from the class name, so later compositions get the instance
                    // already in the owner's store. The factory is used only when no instance is
                    // stored under that key.
                    val viewModel = viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName", modelClass)

                    // Each callback is remembered until the fragment instance changes
                    var giftShare6 = composer.rememberedValue()
                    // rememberedValue reads the slots in call order, so these four blocks must
                    // keep their order. Composer.Empty marks a slot where nothing is stored yet.
                    if (composer.changed(fragment) || giftShare6 === Composer.Empty) {
                        giftShare6 = ArticleStateShareCallback(fragment, 1)
                        composer.updateRememberedValue(giftShare6)
                    }
                    var giftShare7 = composer.rememberedValue()
                    if (composer.changed(fragment) || giftShare7 === Composer.Empty) {
                        giftShare7 = ShareSheetLambda(fragment, 2)
                        composer.updateRememberedValue(giftShare7)
                    }
                    var giftShare8 = composer.rememberedValue()
                    if (composer.changed(fragment) || giftShare8 === Composer.Empty) {
                        giftShare8 = DispatchLambda(fragment, 7)
                        composer.updateRememberedValue(giftShare8)
                    }
                    var giftShare9 = composer.rememberedValue()
                    if (composer.changed(fragment) || giftShare9 === Composer.Empty) {
                        giftShare9 = ShareSheetLambda(fragment, 3)
                        composer.updateRememberedValue(giftShare9)
                    }
                    GiftShareScreen.content(
                        viewModel,
                        giftShare6 as Function0<*>,
                        giftShare7 as Function2<*, *, *>,
                        giftShare8 as Function1<*, *>,
                        giftShare9 as Function2<*, *, *>,
                        composer,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                // Expects a ShareTarget and a Boolean; any other argument types fail these casts.
                val giftShareTarget = first as ShareTarget
                val expanded = second as Boolean
                // For example, ordinal 1 gives 0.64 when expanded and 0.56 when not. An ordinal
                // above 3 throws.
                fragment.peekRatio = when (giftShareTarget.ordinal) {
                    0 -> 0.87f
                    1 -> if (expanded) 0.64f else 0.56f
                    2 -> 0.53f
                    3 -> 0.56f
                    else -> throw NoWhenBranchMatchedException()
                }
                val bottomSheetBehavior = fragment.bottomSheet
                // While bottomSheet is null, only peekRatio changes, and onStart reads it when it
                // sets up the sheet.
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setHalfExpandedRatio(fragment.peekRatio)
                    bottomSheetBehavior.setState(6)
                }
            }
            else -> {
                val intent = first as Intent
                val str = second as String
                // The second argument becomes the chooser title.
                fragment.startActivity(Intent.createChooser(intent, str))
            }
        }
        return Unit
    }
}
