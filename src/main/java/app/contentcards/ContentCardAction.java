/*
 * Wraps a card as a no-argument function whose result comes from one static helper chosen by kind.
 * Kinds 0 to 5 call Card, 6 to 9 call BrazeContentCardUtils, and 10 and 11 call
 * ContentCardAdapter. Kinds 12 to 15 call BaseCardView.
 */
package app.contentcards;

import com.braze.models.cards.Card;
import com.braze.ui.contentcards.BrazeContentCardUtils;
import com.braze.ui.contentcards.adapters.ContentCardAdapter;
import com.braze.ui.widget.BaseCardView;

import kotlin.jvm.functions.Function0;

public final class ContentCardAction implements Function0 {
    public final int kind;
    public final Card card;

    /**
     * The card is the only argument passed on, and the same helper is used on every invoke.
     */
    public ContentCardAction(Card card, int kind) {
        this.kind = kind;
        this.card = card;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Card.h(this.card);
            case 1:
                return Card.c(this.card);
            case 2:
                return Card.i(this.card);
            case 3:
                return Card.e(this.card);
            case 4:
                return Card.d(this.card);
            case 5:
                return Card.f(this.card);
            case 6:
                return BrazeContentCardUtils.c(this.card);
            case 7:
                return BrazeContentCardUtils.f(this.card);
            case 8:
                return BrazeContentCardUtils.d(this.card);
            case 9:
                return BrazeContentCardUtils.b(this.card);
            case 10:
                return ContentCardAdapter.g(this.card);
            case 11:
                return ContentCardAdapter.l(this.card);
            case 12:
                return BaseCardView.d(this.card);
            case 13:
                return BaseCardView.e(this.card);
            case 14:
                return BaseCardView.a(this.card);
            case 15:
                return BaseCardView.c(this.card);
            // Any kind above 15 or below 0 lands here, so for example kind 16 or 99 both call
            // BaseCardView.f.
            default:
                return BaseCardView.f(this.card);
        }
    }
}
