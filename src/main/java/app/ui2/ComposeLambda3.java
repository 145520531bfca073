/*
 * Wraps one of two composable bodies as a (Composer, Integer) function, with the variant chosen by
 * the constructor. The onboarding variant inspects a UiState. While its settings result is loading
 * or the pipa step has not run, it shows a loading indicator. On error it shows a network error
 * view whose action sends ConfirmAction to the stored callback. On success it shows the indicator
 * and launches an effect keyed on article presence, pipa status and auth destination. The other
 * variant forwards its four stored values to InspiredBlockHolder.InspiredBlock.
 */
package app.ui2;

import app.model.ArticleState;
import app.scaffold.LiveDataObserver;
import app.ui.components.UiComponentsKt;
import app.ui.content.BlockTitleFunction;
import app.ui.content.FeedPresenter;
import app.ui.content.InspiredBlockHolder;
import app.ui.content.LoginViewModel;

import com.lorlevex.news.server.Result;

import composition.ChangedFlags;
import composition.Composer;
import composition.ComposerEmpty;
import composition.ComposerImpl;
import composition.Effects;
import composition.EmptyMarker;

import onboard.AuthDestination;
import onboard.UiState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeLambda3 implements Function2 {
    // 0 renders the onboarding state, any other value the inspired block.
    public final int id;
    /**
     * Cast back in invoke according to id. For id 0 these hold a UiState, a Function1, a possibly
     * null ArticleState and an AuthDestination. The AuthDestination must not be null on the
     * success path, because its ordinal is read there.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ComposeLambda3(UiState uiState, Function1 function1, ArticleState articleState, AuthDestination authDestination) {
        this.id = 0;
        this.first = uiState;
        this.second = function1;
        this.third = articleState;
        this.fourth = authDestination;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.id) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // The low two bits of the Integer decide whether the body runs. With 2, for
                // example, shouldRun receives 0 and false, and a false result takes the
                // skipToGroupEnd branch.
                if (composerImpl.shouldRun(intValue & 1, (intValue & 3) != 2)) {
                    UiState uiState = (UiState) this.first;
                    Result result = uiState.settingResult;
                    boolean isPipaExecuted = uiState.isPipaExecuted;
                    if ((result instanceof Result.Loading) || !isPipaExecuted) {
                        // Each branch opens and closes a group with its own key, keeping the
                        // composer calls of the loading, error and success states apart.
                        composerImpl.startGroup(-994409135);
                        UiComponentsKt.LoadingIndicator(null, composerImpl, 0);
                        composerImpl.endGroup(false);
                    } else {
                        boolean isError = result instanceof Result.Error;
                        Function1 function1 = (Function1) this.second;
                        EmptyMarker empty = ComposerEmpty.EMPTY;
                        if (isError) {
                            composerImpl.startGroup(-994266039);
                            boolean callbackChanged = composerImpl.changed(function1);
                            Object slot = composerImpl.nextSlot();
                            // The action is rebuilt only when the callback changed or the slot is
                            // still empty, so recompositions with the same callback reuse the
                            // cached ComposeAction0.
                            if (callbackChanged || slot == empty) {
                                slot = new ComposeAction0(1, function1);
                                composerImpl.updateSlot(slot);
                            }
                            UiComponentsKt.NetworkErrorView((Function0) slot, null, null, composerImpl, 0);
                            composerImpl.endGroup(false);
                        } else if (result instanceof Result.Success) {
                            composerImpl.startGroup(-994008832);
                            UiComponentsKt.LoadingIndicator(null, composerImpl, 0);
                            ArticleState articleState = (ArticleState) this.third;
                            boolean hasArticle = articleState != null;
                            AuthDestination authDestination = (AuthDestination) this.fourth;
                            // The non-short-circuit | makes every changed call run on each pass,
                            // so the composer sees the same sequence of calls whichever key
                            // differs.
                            boolean keysChanged = composerImpl.changed(hasArticle) | composerImpl.changedInstance(uiState) | composerImpl.changed(authDestination.ordinal()) | composerImpl.changed(function1);
                            Object effectSlot = composerImpl.nextSlot();
                            if (keysChanged || effectSlot == empty) {
                                // The last constructor argument is null. A new effect object is
                                // created whenever any of the four keys changes.
                                effectSlot = new ContentScreenEffect(hasArticle, uiState, authDestination, function1, null);
                                composerImpl.updateSlot(effectSlot);
                            }
                            // isPipaExecuted is always true here, because the false case took the
                            // loading branch. The launch keys therefore vary only with article
                            // presence and destination.
                            Effects.launch(Boolean.valueOf(hasArticle), Boolean.valueOf(isPipaExecuted), authDestination, (Function2) effectSlot, composerImpl);
                            composerImpl.endGroup(false);
                        } else {
                            // A result that is neither Loading, Error nor Success renders an empty
                            // group.
                            composerImpl.startGroup(-996777256);
                            composerImpl.endGroup(false);
                        }
                    }
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                // This variant uses the incoming Integer only as a type check and passes a flags
                // value derived from a fixed constant.
                InspiredBlockHolder.InspiredBlock((LoginViewModel) this.first, (FeedPresenter) this.second, (BlockTitleFunction) this.third, (LiveDataObserver) this.fourth, composer2, ChangedFlags.update(3073));
                return Unit.INSTANCE;
        }
    }

    /**
     * Inspired block variant with id 1. The first four arguments fill first through fourth in
     * parameter order.
     */
    public ComposeLambda3(LoginViewModel loginViewModel, FeedPresenter feedPresenter, BlockTitleFunction blockTitleFunction, LiveDataObserver liveDataObserver, int changedFlags) {
        this.id = 1;
        this.first = loginViewModel;
        this.second = feedPresenter;
        this.third = blockTitleFunction;
        this.fourth = liveDataObserver;
    }
}
