/*
 * Wraps one of two composable calls as a (Composer, Integer) function so it can be handed to the
 * composer as deferred content. The constructor used decides the variant. The onboarding form sets
 * id 0 and stores four view models, a callback and the fragment. The article form sets id 1 and
 * stores the fragment, holder, edit lambda, lock runner, login model and observer. invoke later
 * casts the untyped fields back to those types and forwards them, with the composer, to
 * OnboardScreens.OnboardRoute or ArticleViews.ArticleView.
 */
package app.ui2;

import app.account.SubscriptionViewModel;
import app.dispatch.LoginViewModel;
import app.fragments.AccountManagementFragment;
import app.news.NewsViewHolder;
import app.pipa.state.PipaViewModel;
import app.region.RegionViewModel;
import app.scaffold.LiveDataObserver;
import app.ui.content.ArticleViews;
import app.ui.content.EditLambda;
import app.ui.content.LockRunner;

import composition.ChangedFlags;
import composition.Composer;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import onboard.OnboardViewModel;

public final class ComposeLambda2 implements Function2 {
    // 0 runs the onboarding route, any other value the article view.
    public final int id;
    /**
     * Untyped slots shared by both variants whose real type depends on id. Each must be cast back
     * exactly as the matching constructor stored it, or invoke throws ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Holds a Function1 in the onboarding variant and a LiveDataObserver in the article variant,
     * and invoke casts it accordingly.
     */
    public final Function function;
    /**
     * Set by both constructors. It is passed as the last view argument to OnboardRoute but as the
     * first to ArticleView.
     */
    public final AccountManagementFragment accountFragment;

    public ComposeLambda2(OnboardViewModel onboardViewModel, PipaViewModel pipaViewModel, SubscriptionViewModel subscriptionViewModel, RegionViewModel regionViewModel, Function1 function1, AccountManagementFragment accountManagementFragment, int changedFlags) {
        this.id = 0;
        this.first = onboardViewModel;
        this.second = pipaViewModel;
        this.third = subscriptionViewModel;
        this.fourth = regionViewModel;
        this.function = function1;
        this.accountFragment = accountManagementFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.id) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // The flags word comes from ChangedFlags.update applied to a fixed constant, not
                // from the incoming Integer, which is only unboxed as a type check.
                int changed = ChangedFlags.update(4681);
                OnboardScreens.OnboardRoute((OnboardViewModel) this.first, (PipaViewModel) this.second, (SubscriptionViewModel) this.third, (RegionViewModel) this.fourth, (Function1) this.function, this.accountFragment, composer, changed);
                return Unit.INSTANCE;
            // Reached for id 1, the only other value the constructors set.
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                int changed2 = ChangedFlags.update(196615);
                ArticleViews.ArticleView(this.accountFragment, (NewsViewHolder) this.first, (EditLambda) this.second, (LockRunner) this.third, (LoginViewModel) this.fourth, (LiveDataObserver) this.function, composer2, changed2);
                return Unit.INSTANCE;
        }
    }

    /**
     * Article variant: accountFragment is stored on its own, and the remaining arguments fill
     * first through function in parameter order.
     */
    public ComposeLambda2(AccountManagementFragment accountManagementFragment, NewsViewHolder newsViewHolder, EditLambda editLambda, LockRunner lockRunner, LoginViewModel loginViewModel, LiveDataObserver liveDataObserver, int changedFlags) {
        this.id = 1;
        this.accountFragment = accountManagementFragment;
        this.first = newsViewHolder;
        this.second = editLambda;
        this.third = lockRunner;
        this.fourth = loginViewModel;
        this.function = liveDataObserver;
    }
}
