/*
 * Binds one subscription product to an offer button, a highlight badge and a description line.
 * bindOffer scans the product's subscription offers for a regular, an introductory and a
 * free-trial pricing phase, then formats their prices and periods. It picks one of four text
 * layouts from which of trial and introductory phase exist, the item's two-line flag and whether
 * the item brings its own price text. It then sizes the button for the screen width worked out in
 * the constructor and colors it from the item's optional hex colors and sale parameter. Finally it
 * attaches a click listener bound to this holder and the product.
 */
package app.offer;

import static android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.google.android.material.button.MaterialButton;
import com.lorlevex.news.R;
import app.util2.PeriodFormatter;
import app.billing.Period;
import util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class OfferProductViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "OfferViewAdapter";
    /**
     * Matched against PricingPhase.getRecurrenceMode() below: the infinite mode marks the regular
     * price, the finite mode a trial or introductory phase. Other modes are ignored.
     */
    private static final int RECUR_INFINITE = 1;
    private static final int RECUR_FINITE = 2;

    public final OfferAdapter adapter;
    public final MaterialButton button;
    public final TextView badgeView;
    public final TextView descriptionView;
    /**
     * Screen width in dp, computed once per holder; bindOffer treats 360 dp or less as a small
     * screen.
     */
    public final float screenWidthDp;

    public OfferProductViewHolder(OfferAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.adapter = adapter;
        button = itemView.findViewById(R.id.offer_button);
        badgeView = itemView.findViewById(R.id.highlight_badge);
        descriptionView = itemView.findViewById(R.id.offer_description);

        // Density comes from the system display metrics. For example, 1080 px at density 3.0 gives
        // 360 dp, which counts as small.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidthDp = Logger2.getScreenWidthPx(itemView.getContext()) / metrics.density;
    }

    public final void bindOffer(OfferSubscriptionItem item) {

        ProductDetails product = item.productDetails;
        String productId = item.oldProductId;
        String productName = item.productName;
        String description = item.description;
        String highlightBadge = item.badgeText;
        String priceText = item.priceText;
        String textColorHex = item.textColorHex;
        String btnColorHex = item.backgroundColorHex;
        String saleToken = item.parameter;
        // hasPrice means the item supplies its own button text; the price computed from the
        // regular phase then moves into the description.
        boolean hasPrice = !TextUtils.isEmpty(item.priceText);

        // The billing library returns null here for products that are not subscriptions, and the
        // method then returns without touching any view.
        List<SubscriptionOfferDetails> offerList = product.getSubscriptionOfferDetails();
        String productKey = product.getProductId();
        if (offerList == null) {
            return;
        }
        Locale locale = Locale.getDefault();
        Logger2.logDebug(TAG, String.format(locale, "OfferProductViewHolder bind product %s -> %s with %d offer , %s", item.oldProductId,
                productName,
                offerList.size(),
                product.getName()));

        // Placeholder text naming the product and the offer count; every layout branch below
        // overwrites it with the price text.
        String offerInfo = itemView.getResources().getQuantityString(R.plurals.offer_product_info,
                offerList.size(),
                productName,
                offerList.size());
        button.setText(offerInfo);
        // Logging-only pass over the offers; it changes no state.
        for (SubscriptionOfferDetails item1 : offerList) {
            locale = Locale.getDefault();
            Logger2.logDebug(TAG, String.format(locale, "%s, offerItem: price %d id: %s, baseId: %s, offerToken: %s", productKey, item1.getPricingPhases().getPricingPhaseList().size(), item1.getOfferId(), item1.getBasePlanId(), item1.getOfferToken()));

        }
        // The last match wins: if several offers each have, say, an infinite phase, the one met
        // last in offerList becomes the regular price.
        PricingPhase regularPricingPhase = null;
        PricingPhase introductoryPrice = null;
        PricingPhase freeTrialPhase = null;
        for (SubscriptionOfferDetails details : offerList) {
            ProductDetails.PricingPhases pricingInfo = details.getPricingPhases();
            String offerItem = details.getOfferId();
            List<PricingPhase> pricePhaseList = pricingInfo.getPricingPhaseList();
            // singleProductOnly is stored inverted by the item constructor; when it is set, offers
            // with more than one pricing phase are dropped before their phases are classified.
            if (item.singleProductOnly && pricePhaseList.size() > 1) {
                continue;
            }
            Logger2.logDebug(TAG, String.format(Locale.getDefault(), "%s, offerItem id: %s, PricePhase:%d", productKey, offerItem, pricePhaseList.size()));
            for (PricingPhase pricePhase : pricePhaseList) {
                int recMode = pricePhase.getRecurrenceMode();
                Logger2.logInfo(TAG, String.format(Locale.getDefault(),
                        "PricingPhase id: %s, %s price: %s, CyleCount: %d, RecMode %d ",
                        offerItem, pricePhase.getBillingPeriod(), pricePhase.getFormattedPrice(), pricePhase.getBillingCycleCount(), recMode));
                switch (recMode) {

                    case RECUR_FINITE:
                        // A finite phase that costs 0 micros is a free trial; any nonzero amount,
                        // such as 990000 micros, is an introductory price.
                        if (pricePhase.getPriceAmountMicros() == 0) {
                            freeTrialPhase = pricePhase;
                        } else {
                            introductoryPrice = pricePhase;
                        }
                        break;

                    case RECUR_INFINITE:
                        regularPricingPhase = pricePhase;
                        break;
                }
            }
        }

        String freeTrialStr = "";
        // If PeriodFormatter.parse rejects the period, freeTrialStr stays empty and the layout
        // choice below treats the product as having no trial.
        if (freeTrialPhase != null && !TextUtils.isEmpty(freeTrialPhase.getBillingPeriod())) {
            Period trialPeriod = PeriodFormatter.parse(freeTrialPhase.getBillingPeriod());
            if (trialPeriod != null) {
                String trialDuration = PeriodFormatter.toSeconds(trialPeriod);
                freeTrialStr = itemView.getResources().getString(R.string.offer_free_trial, trialDuration);
            }
        }

        // introductoryDurationStr stays empty when the period does not parse or the cycle count is
        // below 1, so the layout choice treats the product as having no introductory price even if
        // introductoryPriceStr was set.
        String introductoryPriceStr = "";
        String introductoryDurationStr = "";
        if (introductoryPrice != null) {
            introductoryPriceStr = introductoryPrice.getFormattedPrice();

            Period period = PeriodFormatter.parse(introductoryPrice.getBillingPeriod());
            if (period != null) {
                int cycleCount = introductoryPrice.getBillingCycleCount();
                // With one cycle the price stays bare and the duration is the period's verbose
                // text. With more cycles the price gains "/" plus the period's unit name, and the
                // duration is the unit name of the period multiplied by the count, for example P1M
                // times 3.
                if (cycleCount == 1) {
                    introductoryDurationStr += PeriodFormatter.toVerboseString(period);
                } else if (cycleCount > 1) {
                    introductoryPriceStr = new StringBuilder(introductoryPriceStr).append("/")
                            .append(PeriodFormatter.largestUnitName(period))
                            .toString();
                    introductoryDurationStr += PeriodFormatter.largestUnitName(PeriodFormatter.multiply(period, cycleCount));
                }
            }
        }

        // durationStr always starts with '/' and falls back to "???" when the regular period does
        // not parse.
        String regularPriceStr = regularPricingPhase.getFormattedPrice();
        Period regularPeriod = PeriodFormatter.parse(regularPricingPhase.getBillingPeriod());
        String durationStr = '/' + (regularPeriod != null ? PeriodFormatter.largestUnitName(regularPeriod) : "???");

        // Button line count; each branch below sets it to 1 or 2 before it is applied.
        int line = 0;
        // A recycled holder may still be GONE from an earlier bind with no description.
        descriptionView.setVisibility(View.VISIBLE);
        // Neither trial nor introductory price: two-line items get a one-line button and all other
        // items get two lines.
        if (freeTrialStr.equals("") && introductoryDurationStr.equals("")) {
            line = item.isTwoLine() ? 1 : 2;
            if (hasPrice) {
            } else {
                priceText = itemView.getResources().getString(R.string.offer_price, regularPriceStr, durationStr);
            }
            // Both spans cover the whole text, giving normal weight at 1.2 times the size.
            SpannableString spannable = new SpannableString(priceText);
            spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, priceText.length(), SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(1.2f), 0, priceText.length(), SPAN_INCLUSIVE_INCLUSIVE);
            button.setText(spannable);

            String descText;

            // With the item's own text on the button, the computed regular price goes to the
            // description, followed by the item description on a new line if there is one.
            if (hasPrice) {
                priceText = itemView.getResources().getString(R.string.offer_price, regularPriceStr, durationStr);
                descText = priceText;
                if (!TextUtils.isEmpty(description)) {
                    descText = priceText + "\n" + description;
                }
                descriptionView.setText(descText);

            } else {
                if (!TextUtils.isEmpty(description)) {
                    descriptionView.setText(description);
                } else {
                    // With no own price text and no description, the description view is hidden
                    // and the button alone shows the regular price.
                    descriptionView.setVisibility(View.GONE);
                }
            }

        } else if (freeTrialStr.equals("")) {
            // Introductory price without trial. Two-line items, or items with their own price
            // text, get a one-line button with the details in the description; all others put the
            // intro price and the regular price on a two-line button.
            if (item.isTwoLine() || hasPrice) {
                line = 1;
                if (hasPrice) {
                } else {
                    priceText = itemView.getResources().getString(R.string.offer_price_intro_2, introductoryDurationStr, introductoryPriceStr);
                }
                SpannableString spannable = new SpannableString(priceText);
                spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, priceText.length(), SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.2f), 0, priceText.length(), SPAN_INCLUSIVE_INCLUSIVE);
                button.setText(spannable);

                String descText;
                if (hasPrice) {
                    // The description restates intro and regular price when the button shows item
                    // text. Otherwise it shows only the follow-on regular price, because the
                    // button already shows the intro.
                    priceText = itemView.getResources().getString(R.string.offer_price_intro_regular,
                            introductoryDurationStr, introductoryPriceStr, regularPriceStr, durationStr);
                } else {
                    priceText = itemView.getResources().getString(R.string.offer_price_then_only, regularPriceStr, durationStr);
                }
                descText = priceText;
                if (!TextUtils.isEmpty(description)) {
                    descText = priceText + "\n" + description;
                }
                descriptionView.setText(descText);
                descriptionView.setVisibility(View.VISIBLE);

            } else {
                // The first line holds the intro price and duration, the second the regular price;
                // the spans end at the first line so only it is enlarged.
                line = 2;
                String priceAndDuration = itemView.getResources().getString(R.string.offer_price_intro_2,
                        introductoryDurationStr,
                        introductoryPriceStr);
                priceText = new StringBuilder(priceAndDuration).append("\n")
                        .append(itemView.getResources().getString(R.string.offer_price_then_only,
                                regularPriceStr, durationStr))
                        .toString();
                SpannableString spannable = new SpannableString(priceText);
                // The span end is the first line's length. For example, a 14-character first line
                // in a 30-character text styles characters 0 to 14 only.
                spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, priceAndDuration.length(), SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.2f), 0, priceAndDuration.length(), SPAN_INCLUSIVE_INCLUSIVE);
                button.setText(spannable);

                if (!TextUtils.isEmpty(description)) {
                    descriptionView.setText(description);
                } else {
                    descriptionView.setVisibility(View.GONE);
                }
            }

        } else if (introductoryDurationStr.equals("")) {

            // Free trial without introductory price: the same structure as the intro branch, with
            // the trial text in place of the intro price.
            if (item.isTwoLine() || hasPrice) {
                line = 1;
                if (hasPrice) {
                } else {
                    priceText = freeTrialStr;
                }
                SpannableString spannable = new SpannableString(priceText);
                spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, priceText.length(), SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.2f), 0, priceText.length(), SPAN_INCLUSIVE_INCLUSIVE);
                button.setText(spannable);

                String descText;
                if (hasPrice) {
                    priceText = itemView.getResources().getString(R.string.offer_price_trial_regular,
                            freeTrialStr, regularPriceStr, durationStr);
                } else {
                    priceText = itemView.getResources().getString(R.string.offer_price_then_only, regularPriceStr, durationStr);
                }
                descText = priceText;
                if (!TextUtils.isEmpty(description)) {
                    descText = priceText + "\n" + description;
                }
                descriptionView.setText(descText);
                descriptionView.setVisibility(View.VISIBLE);

            } else {
                line = 2;
                priceText = new StringBuilder(freeTrialStr).append("\n")
                        .append(itemView.getResources().getString(R.string.offer_price_then_only, regularPriceStr, durationStr))
                        .toString();
                SpannableString spannable = new SpannableString(priceText);
                // The spans end at the trial text's length, so only the trial line is enlarged.
                spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, freeTrialStr.length(), SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.2f), 0, freeTrialStr.length(), SPAN_INCLUSIVE_INCLUSIVE);
                button.setText(spannable);

                if (!TextUtils.isEmpty(description)) {
                    descriptionView.setText(description);
                } else {
                    descriptionView.setVisibility(View.GONE);
                }
            }

        } else {

            // Both trial and introductory price: the trial text leads, and the description or the
            // second button line covers the intro and regular prices.
            if (item.isTwoLine() || hasPrice) {
                line = 1;
                if (hasPrice) {
                } else {
                    priceText = freeTrialStr;
                }
                SpannableString spannable = new SpannableString(priceText);
                spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, priceText.length(), SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.2f), 0, priceText.length(), SPAN_INCLUSIVE_INCLUSIVE);
                button.setText(spannable);

                String descText;
                if (hasPrice) {
                    priceText = itemView.getResources().getString(R.string.offer_price_trial_intro_regular,
                            freeTrialStr,
                            introductoryDurationStr,
                            introductoryPriceStr,
                            regularPriceStr,
                            durationStr);
                } else {
                    // The trial is already on the button here, so this template variant takes no
                    // trial argument.
                    priceText = itemView.getResources().getString(R.string.offer_price_trial_intro_regular_2,
                            introductoryDurationStr,
                            introductoryPriceStr,
                            regularPriceStr,
                            durationStr);
                }
                descText = priceText;
                if (!TextUtils.isEmpty(description)) {
                    descText = priceText + "\n" + description;
                }
                descriptionView.setText(descText);
                descriptionView.setVisibility(View.VISIBLE);

            } else {
                line = 2;
                priceText = new StringBuilder(freeTrialStr).append("\n")
                        .append(itemView.getResources().getString(R.string.offer_price_trial_intro_regular_2,
                                introductoryDurationStr,
                                introductoryPriceStr,
                                regularPriceStr,
                                durationStr))
                        .toString();
                SpannableString spannable = new SpannableString(priceText);
                spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, freeTrialStr.length(), SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(1.2f), 0, freeTrialStr.length(), SPAN_INCLUSIVE_INCLUSIVE);
                button.setText(spannable);

                if (!TextUtils.isEmpty(description)) {
                    descriptionView.setText(description);
                } else {
                    descriptionView.setVisibility(View.GONE);
                }
            }
        }

        final Resources res = itemView.getResources();
        // Vertical padding is 20 dp by default; screens of 360 dp or less get 16 dp and 12 sp text
        // instead of 14 sp.
        int vEdge = Logger2.dpToPx(20);
        button.setLines(line);

        if (screenWidthDp <= 360) {
            vEdge = Logger2.dpToPx(16);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        // Only top and bottom padding change; horizontal padding keeps its layout values.
        button.setPadding(button.getPaddingLeft(), vEdge, button.getPaddingRight(), vEdge);

        int btnColor = res.getColor(R.color.onboard_offer_button_text);
        int btnColorInv = res.getColor(R.color.onboard_offer_button_text_inverse);
        int textColor = btnColor;
        int textInvColor = btnColorInv;
        // A custom text color replaces both the normal and the inverse color, so both fill styles
        // use it; a malformed hex string makes Color.parseColor throw here.
        if (!TextUtils.isEmpty(textColorHex)) {
            textColor = Color.parseColor(textColorHex);
            textInvColor = Color.parseColor(textColorHex);
        }
        // A non-empty sale parameter selects the filled style: primary color fill, inverse text
        // color and no stroke. Otherwise the button gets the inverse fill and a 1 dp stroke in the
        // text color.
        if (!TextUtils.isEmpty(saleToken)) {
            button.setBackgroundTintList(ColorStateList.valueOf(btnColor));
            button.setTextColor(textInvColor);

        } else {
            button.setBackgroundTintList(ColorStateList.valueOf(btnColorInv));
            button.setTextColor(textColor);
        }

        // Set outline style to button
        if (!TextUtils.isEmpty(saleToken)) {
            button.setStrokeWidth(0);
        } else {
            button.setStrokeWidth(Logger2.dpToPx(1));
            button.setStrokeColor(ColorStateList.valueOf(textColor));
        }

        // Applied last, so a valid custom background overrides either fill; a malformed value is
        // caught and the earlier tint stays.
        if (!TextUtils.isEmpty(btnColorHex)) {
            try {
                button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(btnColorHex)));
            } catch (Exception ignored) {

            }
        }


        if (!TextUtils.isEmpty(highlightBadge)) {
            badgeView.setVisibility(View.VISIBLE);
            // Line breaks are removed so the badge text renders as a single line.
            highlightBadge = highlightBadge.replace("\n", "");
            badgeView.setText(highlightBadge);
        } else {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            badgeView.setVisibility(View.INVISIBLE);
        }
        // The listener receives this holder, the product, the item's oldProductId and the selector
        // 9.
        button.setOnClickListener(new com.braze.ui.contentcards.view.ProductClickListener(this, product, productId, 9));
    }


}
