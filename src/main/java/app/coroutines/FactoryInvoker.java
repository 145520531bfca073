/*
 * Takes no input but its kind and returns a value from a fixed supplier chosen by that kind. The
 * value may be Unit, Boolean.TRUE, or the result of static calls on Card, the four in-app message
 * view factories, ViewUtils, BrazeLocation, BrazeProperties, the outgoing helpers or
 * InAppMessageBase. It may also be FallbackValue.VALUE, or a new MoreTopicsHolder or
 * FeedPresenter.
 */
package app.coroutines;

import app.dispatch.FallbackValue;
import app.dispatch.FeedPresenter;
import app.dispatch.Locals;
import app.dispatch.MoreTopicsHolder;

import com.braze.models.cards.Card;
import com.braze.models.inappmessage.InAppMessageBase;
import com.braze.models.outgoing.BrazeLocation;
import com.braze.models.outgoing.BrazeProperties;
import com.braze.ui.inappmessage.factories.DefaultInAppMessageHtmlFullViewFactory;
import com.braze.ui.inappmessage.factories.DefaultInAppMessageHtmlViewFactory;
import com.braze.ui.inappmessage.factories.DefaultInAppMessageModalViewFactory;
import com.braze.ui.inappmessage.factories.DefaultInAppMessageSlideupViewFactory;
import com.braze.ui.support.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import runtime.LocalValue;

public final class FactoryInvoker implements Function0 {
    public final int kind;

    public FactoryInvoker(int kind) {
        this.kind = kind;
    }

    /**
     * The tracker argument is not stored; this constructor fixes kind 0, so invoke returns Unit.
     */
    public FactoryInvoker(ChangeTracker tracker) {
        this.kind = 0;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Card.j();
            case 3:
                return Card.g();
            case 4:
                return Card.k();
            case 5:
                return Card.b();
            case 6:
                return DefaultInAppMessageHtmlFullViewFactory.a();
            case 7:
                return DefaultInAppMessageHtmlViewFactory.a();
            case 8:
                return DefaultInAppMessageModalViewFactory.a();
            case 9:
                return DefaultInAppMessageSlideupViewFactory.a();
            case 10: {
                // Reading this field makes sure its class is initialized first.
                LocalValue local = Locals.defaultLocal;
                // Whatever the local holds, the result is always the fixed FallbackValue.VALUE.
                return FallbackValue.VALUE;
            }
            case 11:
                // Kinds 11 and 12 build a fresh object on each invoke, unlike the static-call
                // kinds.
                return new MoreTopicsHolder();
            case 12:
                return new FeedPresenter(0);
            case 13:
                return ViewUtils.c();
            case 14:
                return ViewUtils.e();
            case 15:
                return ViewUtils.g();
            case 16:
                return ViewUtils.d();
            case 17:
                return ViewUtils.h();
            case 18:
                return BrazeLocation.b();
            case 19:
                return BrazeProperties.d();
            case 20:
                return BrazeProperties.b();
            case 21:
                return BrazeProperties.c();
            case 22:
                return com.braze.models.outgoing.d_2.a();
            case 23:
                return com.braze.models.outgoing.d_2.b();
            case 24:
                return com.braze.models.outgoing.h_2.b();
            case 25:
                return InAppMessageBase.g();
            case 26:
                return InAppMessageBase.h();
            case 27:
                return InAppMessageBase.k();
            case 28:
                return InAppMessageBase.j();
            // Any kind above 28 or below 0 falls here, so kind 29 also calls InAppMessageBase.e.
            default:
                return InAppMessageBase.e();
        }
    }
}
