/*
 * Renders an offer or paywall screen as a RecyclerView list in which each item's integer type
 * selects both a layout and a holder class. onCreateViewHolder inflates the layout for a type and
 * applies any fixed sizing or WebView settings. onBindViewHolder reads the same type back from the
 * item and fills the holder from the item's fields. Most of the logic is in type 53, which picks
 * pricing phases from a Play Billing ProductDetails and builds a price sentence when the item
 * gives no title. The Fragment, EventTracker and Glide RequestManager passed in are held in public
 * fields, and several holders are built with the adapter itself.
 */
package app.offer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.widget.AutoSizeableTextView;
import com.android.billingclient.api.ProductDetails;
import com.google.android.material.button.MaterialButton;
import com.lorlevex.news.R;

import io.noties.markwon.Markwon;
import com.lorlevex.news.offer.view.MarkdownView;
import com.lorlevex.news.pipa.json.RawOfferParameters;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.dispatch2.EventTracker;
import magazine.MultiTypeDiffCallback;
import holders.SimpleViewHolder;
import app.ui.ClickHandler;
import util.Logger2;
import markdown.MarkdownTask;
import app.billing.Period;
import androidx.core.widget.TextViewCompat;
import app.util2.AppUtils;
import app.util2.PeriodFormatter;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * A ListAdapter over plain Objects, but every item it is given must be an OfferSubscriptionItem.
 * Both getItemViewType and onBindViewHolder cast to that class without checking, so any other item
 * throws ClassCastException.
 */
public final class OfferAdapter extends ListAdapter<Object, RecyclerView.ViewHolder> {
    /**
     * One diff callback is built once in the static block and shared by every adapter instance
     * through the super constructor.
     */
    public static final MultiTypeDiffCallback DIFF_CALLBACK;
    /**
     * Stored only, never read in this class. It stays public so that holders built with this
     * adapter can reach it.
     */
    public final Fragment fragment;
    /**
     * Stored only, never read in this class. The field name does not match its EventTracker type.
     */
    public final EventTracker factory;
    /**
     * Glide request manager. It is handed to each ArticleViewHolder (types 21, 22 and 70) for
     * image loading.
     */
    public final com.bumptech.glide.RequestManager requestManager;

    public OfferAdapter(Fragment frag, EventTracker factory, com.bumptech.glide.RequestManager requestManager) {
        // DIFF_CALLBACK is already set by the time this runs, because static initialisers finish
        // before any constructor.
        super(DIFF_CALLBACK);

        this.fragment = frag;
        this.factory = factory;
        this.requestManager = requestManager;
    }


    static {
        // The constructor argument is passed through to MultiTypeDiffCallback unchanged.
        DIFF_CALLBACK = new MultiTypeDiffCallback(19);
    }

    /**
     * Sizes an ImageView inside a ConstraintLayout to the bitmap's aspect ratio and then shows the
     * bitmap. For example, a 1200x600 bitmap sets dimensionRatio to "1200:600", which the layout
     * reads as 2:1. The view's layout params must be ConstraintLayout.LayoutParams, otherwise the
     * cast throws.
     */
    public static void setImageBitmapWithRatio(ImageView view, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The params are changed in place and then set again. The set call is what makes the view
        // apply the new ratio.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.dimensionRatio = width + ":" + height;
        view.setLayoutParams(layoutParams);
        view.setImageBitmap(bitmap);
    }

    /**
     * The view type is taken straight from the item, so onCreateViewHolder and onBindViewHolder
     * must agree on every type number used.
     */
    @Override
    public final int getItemViewType(int i) {
        return ((OfferSubscriptionItem) getItem(i)).type;
    }

    /**
     * Maps each view type to a layout and a holder class, and several types share a holder class.
     * Any type not listed gets the spacer layout with a SimpleViewHolder, so an unknown type still
     * shows a row instead of failing.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating from the parent's context keeps the parent's theme. Passing attachToRoot false
        // lets RecyclerView add the view itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView;

        switch (viewType) {

            case 70: {
                itemView = inflater.inflate(R.layout.item_offer_header_image_logo, parent, false);
                return new ArticleViewHolder(this, itemView, requestManager);
            }
            case 21: {
                itemView = inflater.inflate(R.layout.item_offer_header_large_image, parent, false);
                return new ArticleViewHolder(this, itemView, requestManager);
            }
            case 22: {
                itemView = inflater.inflate(R.layout.item_offer_header_middle_image, parent, false);
                return new ArticleViewHolder(this, itemView, requestManager);
            }
            case 23: {
                itemView = inflater.inflate(R.layout.item_offer_header_slides, parent, false);
                return new CarouselViewHolder(this, itemView);
            }
            case 11: {
                itemView = inflater.inflate(R.layout.item_offer_title, parent, false);
                return new TitleViewHolder(itemView);
            }
            // Types 10 and 71 share one layout. Type 11 uses a plain title layout, and all three
            // are bound as titles.
            case 10:
            case 71: {
                itemView = inflater.inflate(R.layout.item_offer_title_with_logo, parent, false);
                return new TitleViewHolder(itemView);
            }
            case 12: {
                itemView = inflater.inflate(R.layout.item_offer_subtitle, parent, false);
                return new TitleViewHolder(itemView);
            }
            case 37: {
                itemView = inflater.inflate(R.layout.item_offer_header_text_2, parent, false);
                return new OfferHeaderViewHolder(itemView);
            }
            case 34: {
                itemView = inflater.inflate(R.layout.item_offer_center_paragraph, parent, false);
                return new CenterTextViewHolder(itemView);
            }
            case 36: {
                itemView = inflater.inflate(R.layout.item_offer_center_text_large, parent, false);
                // The large variant is held through the CenterTextViewHolder type so it can share
                // binding with types 33 to 35.
                final CenterTextViewHolder holder = new CenterTextLargeViewHolder(itemView);
                final Context context = itemView.getContext();
                Logger2.screenWidth(context);
                final float density = Resources.getSystem().getDisplayMetrics().density;

                // Fixes the text size at 34dp when the holder is created. The auto-size call made
                // during binding may still change the size shown.
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                return holder;
            }
            case 35: {
                itemView = inflater.inflate(R.layout.item_offer_center_text_medium, parent, false);
                return new CenterTextViewHolder(itemView);
            }
            case 33: {
                itemView = inflater.inflate(R.layout.item_offer_center_text_small, parent, false);
                return new CenterTextViewHolder(itemView);
            }
            case 38: {
                itemView = inflater.inflate(R.layout.item_offer_paragraph, parent, false);
                return new OfferHeaderViewHolder(itemView);
            }
            case 31: {
                itemView = inflater.inflate(R.layout.item_offer_benefit, parent, false);
                return new BenefitViewHolder(itemView);
            }
            case 32: {
                itemView = inflater.inflate(R.layout.item_offer_benefit_check, parent, false);
                return new BenefitViewHolder(itemView);
            }
            case 39: {
                itemView = inflater.inflate(R.layout.item_offer_review_header, parent, false);
                return new RatingViewHolder(itemView);
            }
            case 40: {
                itemView = inflater.inflate(R.layout.item_offer_review_header_2, parent, false);
                RatingViewHolder holder = new CompactRatingViewHolder(itemView);
                final Context context = itemView.getContext();
                final float w = Logger2.screenWidth(context);
                final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                // Converts the measured width to dp by dividing by the system density. For
                // example, 1440 at density 3.5 gives about 411dp, which takes the wide branch.
                // 1080 at density 3.0 gives exactly 360, which is not above 360 and so takes the
                // narrow branch.
                final float dpWidth = w / displayMetrics.density;

                // Wide screens get 40dp side margins with 13sp and 20sp text. Narrower ones get
                // 36dp margins with 11sp and 17sp text. The subtitle view may be absent from the
                // layout, so it is null-checked.
                if (dpWidth > 360) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                    int offset = Logger2.dpToPx(40.0F);
                    lp.setMarginStart(offset);
                    lp.setMarginEnd(offset);
                    itemView.setLayoutParams(lp);
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    if (holder.subTitleView != null)
                        holder.subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                    int offset = Logger2.dpToPx(36.0F);
                    lp.setMarginStart(offset);
                    lp.setMarginEnd(offset);
                    itemView.setLayoutParams(lp);
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    if (holder.subTitleView != null)
                        holder.subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
                return holder;
            }
            case 41: {
                itemView = inflater.inflate(R.layout.item_offer_review_item, parent, false);
                // The two text views are found here and assigned after construction. The content
                // view becomes subtitleView and the author view becomes titleView, which is the
                // pairing type 41 binding relies on.
                DualTextViewHolder holder = new DualTextViewHolder(itemView);
                holder.subtitleView = itemView.findViewById(R.id.review_content);
                holder.titleView = itemView.findViewById(R.id.review_author);
                return holder;
            }
            case 42: {
                itemView = inflater.inflate(R.layout.item_offer_review_more, parent, false);
                return new ReadMoreViewHolder(this, itemView);
            }
            case 73: {
                itemView = inflater.inflate(R.layout.item_offer_divider, parent, false);
                return new SimpleViewHolder(itemView);
            }
            case 61: {
                itemView = inflater.inflate(R.layout.item_offer_create_account, parent, false);
                return new CreateAccountViewHolder(this, itemView);
            }
            case 62: {
                itemView = inflater.inflate(R.layout.item_offer_footer_login, parent, false);
                return new LoginHereViewHolder(this, itemView);
            }
            case 64: {
                itemView = inflater.inflate(R.layout.item_offer_footer_0521, parent, false);
                return new LoginFooterViewHolder(this, itemView);
            }

            case 69: {
                itemView = inflater.inflate(R.layout.item_offer_restore, parent, false);
                return new LoginFooterViewHolder(this, itemView);
            }
            case 74: {
                itemView = inflater.inflate(R.layout.item_offer_login_only, parent, false);
                return new LoginFooterViewHolder(this, itemView);
            }
            case 66: {
                itemView = inflater.inflate(R.layout.item_offer_login_restore, parent, false);
                return new LoginFooterViewHolder(this, itemView);
            }
            case 68: {
                itemView = inflater.inflate(R.layout.item_offer_footer_agree_tc, parent, false);
                return new LoginFooterViewHolder(this, itemView);
            }
            case 67: {
                itemView = inflater.inflate(R.layout.item_offer_footer_short, parent, false);
                return new LoginFooterViewHolder(this, itemView);
            }
            case 51: {
                itemView = inflater.inflate(R.layout.item_offer_subscription_product, parent, false);
                return new OfferProductViewHolder(this, itemView);
            }
            case 52: {
                itemView = inflater.inflate(R.layout.item_offer_subscription_product_onboard, parent, false);
                return new OfferProductViewHolder(this, itemView);
            }
            case 53: {
                itemView = inflater.inflate(R.layout.item_offer_subscription_product_topprice, parent, false);
                return new OfferViewHolder(this, itemView);
            }
            case 72: {
                itemView = inflater.inflate(R.layout.item_offer_continue_without_subscribing, parent, false);
                return new ContinueViewHolder(this, itemView);
            }
            // Type 80 uses a MarkdownView, a WebView subclass given a default WebChromeClient.
            // Scroll bars are hidden, and images, file access, DOM storage and autoplay without a
            // gesture are all allowed before any content loads.
            case 80: {
                itemView = inflater.inflate(R.layout.item_offer_markdown_webview, parent, false);
                final MarkdownViewHolder holder = new MarkdownViewHolder(itemView);
                final MarkdownView markdownView = (MarkdownView) holder.itemView.findViewById(R.id.markdownView);
                holder.markdownView = markdownView;
                markdownView.setWebChromeClient(new WebChromeClient());
                markdownView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                markdownView.setVerticalScrollBarEnabled(false);
                markdownView.setHorizontalScrollBarEnabled(false);
                WebSettings settings = markdownView.getSettings();
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setLoadsImagesAutomatically(true);
                settings.setAllowFileAccess(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setMediaPlaybackRequiresUserGesture(false);
                settings.setDomStorageEnabled(true);
                // Requests focus once at creation time. Later binds do not request it again.
                markdownView.requestFocus(View.FOCUS_DOWN);
                return holder;
            }
            // Type 82 is a plain WebView set up the same way as type 80. It also tries to use the
            // app's own user agent.
            case 82: {
                itemView = inflater.inflate(R.layout.item_offer_webview, parent, false);
                WebViewHolder holder = new WebViewHolder(itemView);
                WebView webView = (WebView) holder.itemView.findViewById(R.id.webView);
                holder.webView = webView;
                webView.setWebChromeClient(new WebChromeClient());
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                WebSettings settings = webView.getSettings();
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                String userAgent = null;
                // If reading the user agent fails, the exception is ignored and the WebView keeps
                // its default user agent string.
                try {
                    userAgent = AppUtils.getUserAgent(itemView.getContext());
                    webView.getSettings().setUserAgentString(userAgent);
                } catch (Exception e) {
                }
                holder.webView.getSettings().setLoadsImagesAutomatically(true);
                holder.webView.getSettings().setAllowFileAccess(true);
                holder.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                holder.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                holder.webView.getSettings().setDomStorageEnabled(true);
                holder.webView.requestFocus(View.FOCUS_DOWN);
                return holder;
            }
            case 81: {
                itemView = inflater.inflate(R.layout.item_offer_markdown_textview, parent, false);
                TextViewHolder holder = new TextViewHolder(itemView);
                holder.textView = (TextView) holder.itemView.findViewById(R.id.markdownView);
                return holder;
            }
            // Also reached by types that only separate content, since none of them needs binding.
            default: {
                itemView = inflater.inflate(R.layout.item_offer_spacer, parent, false);
                return new SimpleViewHolder(itemView);
            }
        }
    }

    /**
     * Fills a holder from its item, keyed on the same type used for creation. Most text is only
     * set when non-empty, so a recycled holder can keep text from a previous item. Types 62, 64,
     * 66, 69 and 74 cast the holder but set nothing, and types 67 and 68 have no case, so their
     * holders stay as created.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final OfferSubscriptionItem item = (OfferSubscriptionItem) getItem(i);
        final int type = item.type;
        // The local names do not match the item fields. description becomes buttonTitle, badgeText
        // becomes extra, parameter becomes productId and productIdAlt becomes productTitle, and
        // each case uses these local names.
        final String buttonTitle = item.description;
        final List<RawOfferParameters.Image> images = item.slideUrls;
        final String extra = item.badgeText;
        final RawOfferParameters.Content rawParams = item.rawParameters;
        final String productId = item.parameter;
        final String productTitle = item.productIdAlt;

        switch (type) {
            case 21:
            case 22: {
                ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
                // Types 21 and 22 need at least one image. An empty list throws here, and a null
                // list throws NullPointerException. The image's title and description go to the
                // holder along with the fallback drawable and productId.
                RawOfferParameters.Image image = images.get(0);
                articleHolder.bindArticle(R.drawable.offer_default_middle_sub_all_devices, productId,
                        image.title, image.description);
                break;
            }
            case 23: {
                CarouselViewHolder carouselHolder = (CarouselViewHolder) holder;
                SlidesAdapter slideAdapter = carouselHolder.pagerAdapter;
                // A null or empty image list marks the slides adapter as empty. The URL list is
                // only replaced when there are images, so an empty item leaves the old URLs in
                // place behind the empty flag.
                boolean empty = images == null || images.isEmpty();
                slideAdapter.empty = empty;
                if (!empty) {
                    ArrayList urls = new ArrayList<>();
                    if (images != null && !images.isEmpty()) {
                        for (RawOfferParameters.Image image : images) {
                            urls.add(image.url);
                        }
                    }
                    slideAdapter.slideUrls = urls;
                }
                // The slide pager is refreshed on every bind, whether or not the URLs changed.
                slideAdapter.notifyDataSetChanged();
                break;
            }
            case 10:
            case 11:
            case 12:
            case 71:
                final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleView.setText(productTitle);
                break;

            case 37: {
                final OfferHeaderViewHolder offerHeaderViewHolder = (OfferHeaderViewHolder) holder;
                // An empty title leaves whatever header text the view already shows.
                if (!TextUtils.isEmpty(productTitle)) {
                    offerHeaderViewHolder.offerHeaderText.setText(productTitle);
                }
                break;
            }

            case 33:
            case 34:
            case 35:
            case 36: {
                final CenterTextViewHolder textHolder = (CenterTextViewHolder) holder;
                if (!TextUtils.isEmpty(productTitle)) {
                    textHolder.textView.setText(productTitle);
                    // On API 27 and above, auto-size is set through TextViewCompat. Below that, it
                    // is only applied when the view implements AutoSizeableTextView, and other
                    // views are left as they are.
                    final int version = Build.VERSION.SDK_INT;
                    if (version >= 27) {
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(textHolder.textView, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                    } else {
                        if (textHolder.textView instanceof AutoSizeableTextView) {
                            final AutoSizeableTextView v = (AutoSizeableTextView) textHolder.textView;
                            v.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                        }
                    }
                }
                break;
            }

            case 38: {
                final OfferHeaderViewHolder paragraphHolder = (OfferHeaderViewHolder) holder;
                TextView paragraphView = paragraphHolder.offerHeaderText;
                // Without a title, the size and colour parameters below are not applied either.
                if (TextUtils.isEmpty(productTitle)) {
                    break;
                }
                paragraphView.setText(productTitle);
                if (!TextUtils.isEmpty(productId)) {
                    try {
                        // the parameter is a size step relative to a base of 17
                        float textSize = paragraphView.getTextSize();
                        // Multiplies the view's current pixel size by (n + 17) / 17. For example,
                        // "3" on a 34px view gives 20 * 34 / 17 = 40px, and "-4" on the same view
                        // gives 26px. A value that is not an integer throws NumberFormatException,
                        // which is swallowed and leaves the size unchanged.
                        paragraphView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                (Integer.parseInt(productId) + 17.0F) * textSize / 17.0F);
                    } catch (Exception e) {
                    }
                }
                // The badge text holds a colour string here. Color.parseColor throws
                // IllegalArgumentException on a bad value, which is ignored so the colour stays as
                // it was.
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        paragraphView.setTextColor(Color.parseColor(extra));
                    } catch (Exception e) {
                    }
                }
                break;
            }

            case 31:
            case 32: {
                final BenefitViewHolder benefitViewHolder = (BenefitViewHolder) holder;
                benefitViewHolder.labelView.setText(productTitle);
                break;
            }

            case 39:
            case 40: {
                final RatingViewHolder ratingViewHolder = (RatingViewHolder) holder;
                // Rating rows read item.productId as the subtitle, which is separate from the
                // local productId. That local holds item.parameter and is used as the rating count
                // below.
                final String subtitle = item.productId;
                if (!TextUtils.isEmpty(productTitle)) {
                    ratingViewHolder.titleView.setText(productTitle);
                }
                if (!TextUtils.isEmpty(subtitle)) {
                    TextView subTitleView = ratingViewHolder.subTitleView;
                    if (subTitleView != null) {
                        subTitleView.setText(subtitle);
                    }
                }
                // The same string is shown as text and then parsed for the rating bar. For
                // example, "4.7" fills 4.7 stars. A value that is not a number leaves the bar
                // unchanged but still shows the text.
                if (!TextUtils.isEmpty(extra)) {
                    ratingViewHolder.ratingPointView.setText(extra);
                    try {
                        float rating = Float.parseFloat(extra);
                        ratingViewHolder.ratingBar.setRating(rating);
                    } catch (Exception e) {
                    }
                }
                // productId is placed into the offer_rating_count format string as its only
                // argument.
                if (!TextUtils.isEmpty(productId)) {
                    String ratingCount = ratingViewHolder.itemView.getResources()
                            .getString(R.string.offer_rating_count, productId);
                    ratingViewHolder.totalRatingView.setText(ratingCount);
                }
                break;
            }

            case 51:
            case 52: {
                final OfferProductViewHolder viewHolder = (OfferProductViewHolder) holder;
                viewHolder.bindOffer(item);
                break;
            }

            case 53: {
                final OfferViewHolder offerHolder = (OfferViewHolder) holder;
                TextView titleView = offerHolder.titleView;
                TextView noteView = offerHolder.highlightBadge;
                Object[] formatArgs = new Object[2];
                ProductDetails product = item.productDetails;
                String buttonBackgroundColor = item.backgroundColorHex;
                String buttonTextColor = item.textColorHex;
                String buttonText = item.priceText;
                String productCode = item.oldProductId;
                // The product must have subscription offer details. A null product or a null offer
                // list throws here.
                List offers = product.getSubscriptionOfferDetails();
                Locale locale = Locale.US;
                String productLabel = item.productName;
                formatArgs[0] = productLabel;
                int offerCount = offers.size();
                String groupId = product.getProductId();
                Logger2.debug("OfferViewAdapter",
                        new StringBuilder("OfferProductTopPriceViewHolder bind product ").append(productCode).append(" -> ")
                                .append(productLabel).append(" with ").append(offerCount).append(" offer , ").append(groupId)
                                .toString());
                int productCount = product.getSubscriptionOfferDetails().size();
                Resources resources = offerHolder.itemView.getResources();
                formatArgs[1] = productCount;
                // The plurals resource is chosen by the offer count and formatted with the product
                // name and that count. For example, ("Premium", 2) selects the plural form for 2.
                String quantityString = resources.getQuantityString(R.plurals.offer_product_info, productCount,
                        formatArgs);
                MaterialButton buyButton = offerHolder.offerButton;
                buyButton.setText(quantityString);

                // Take the first qualifying offer: recurrence mode 1 is the regular price,
                // mode 2 is a paid intro price or, when free, a trial.
                ProductDetails.PricingPhase regularPhase = null;
                ProductDetails.PricingPhase introPhase = null;
                ProductDetails.PricingPhase trialPhase = null;
                String offerToken = null;
                // Only the first offer that is not skipped is read, because of the break after its
                // phases. Inside that offer, a later phase of the same mode replaces an earlier
                // one. offerToken is set only when a mode 2 phase exists, so it stays null for an
                // offer with only a regular price.
                for (Object next : offers) {
                    ProductDetails.SubscriptionOfferDetails offer = (ProductDetails.SubscriptionOfferDetails) next;
                    List phases = offer.getPricingPhases().getPricingPhaseList();
                    // With singleProductOnly set, offers that have more than one pricing phase are
                    // skipped. The search then settles on the first single-phase offer.
                    if (item.singleProductOnly && phases.size() > 1) {
                        continue;
                    }
                    Logger2.debug("OfferViewAdapter", String.format("offerItem: %s, offer: %s, baseId: %s",
                            offer, offer.getOfferId(), offer.getBasePlanId()));
                    for (Object nextPhase : phases) {
                        ProductDetails.PricingPhase phase = (ProductDetails.PricingPhase) nextPhase;
                        int mode = phase.getRecurrenceMode();
                        if (mode == 1) {
                            regularPhase = phase;
                        } else if (mode == 2) {
                            if (phase.getPriceAmountMicros() != 0L) {
                                introPhase = phase;
                            } else {
                                trialPhase = phase;
                            }
                            offerToken = offer.getOfferToken();
                        }
                    }
                    break;
                }

                // An explicit title from the item wins. Otherwise a price sentence is built, and
                // that path requires a mode 1 phase, because regularPhase is read without a null
                // check.
                String title = productTitle;
                if (TextUtils.isEmpty(title)) {
                    String trialPeriod;
                    if (trialPhase == null) {
                        trialPeriod = "";
                    } else {
                        trialPeriod = trialPhase.getBillingPeriod();
                    }
                    Period period;
                    String trialText;
                    // A trial phase whose billing period fails to parse produces no trial text,
                    // just as if there were no trial.
                    if (!TextUtils.isEmpty(trialPeriod) && (period = PeriodFormatter.parse(trialPeriod)) != null) {
                        trialText = resources.getString(R.string.offer_free_trial, PeriodFormatter.toSeconds(period));
                    } else {
                        trialText = "";
                    }
                    String introPrice;
                    String introText;
                    if (introPhase != null) {
                        introPrice = introPhase.getFormattedPrice();
                        Pattern pattern = PeriodFormatter.ISO_PERIOD_PATTERN;
                        Period introPeriod = PeriodFormatter.parse(introPhase.getBillingPeriod());
                        int cycles = introPhase.getBillingCycleCount();
                        // A single intro cycle uses the verbose form of its own period. More
                        // cycles add a per-unit suffix to the price and describe the total span.
                        // For example, P1M with 3 cycles names the largest unit of P3M. Zero or
                        // negative counts give no intro text.
                        if (cycles == 1) {
                            introText = "" + PeriodFormatter.toVerboseString(introPeriod);
                        } else if (cycles > 1) {
                            introPrice = new StringBuilder(introPrice).append("/")
                                    .append(PeriodFormatter.largestUnitName(introPeriod)).toString();
                            introText = "" + PeriodFormatter.largestUnitName(PeriodFormatter.multiply(introPeriod, cycles));
                        } else {
                            introText = "";
                        }
                    } else {
                        introText = "";
                        introPrice = "";
                    }
                    String regularPrice = regularPhase.getFormattedPrice();
                    Period regularPeriod = PeriodFormatter.parse(regularPhase.getBillingPeriod());
                    // A regular billing period that does not parse is shown as "/???" rather than
                    // failing.
                    String regularUnit = new StringBuilder("/")
                            .append(regularPeriod != null ? PeriodFormatter.largestUnitName(regularPeriod) : "???")
                            .toString();
                    // There are four cases. With neither trial nor intro, only the regular price
                    // and unit are shown. With an intro only, the intro is followed by "then" the
                    // regular price. With a trial only, the trial is followed by "then" the
                    // regular price. With both, the trial text sits on its own line above the
                    // intro and regular price.
                    if (trialText.equals("") && introText.equals("")) {
                        title = resources.getString(R.string.offer_price, regularPrice, regularUnit);
                    } else if (trialText.equals("")) {
                        title = new StringBuilder(resources.getString(R.string.offer_price_intro_2, introText,
                                introPrice)).append(" ")
                                .append(resources.getString(R.string.offer_price_then_only, regularPrice,
                                        regularUnit)).toString();
                    } else if (introText.equals("")) {
                        title = new StringBuilder(trialText).append(" ")
                                .append(resources.getString(R.string.offer_price_then_only, regularPrice,
                                        regularUnit)).toString();
                    } else {
                        title = new StringBuilder(trialText).append("\n")
                                .append(resources.getString(R.string.offer_price_intro_regular_2, introText,
                                        introPrice, regularPrice, regularUnit)).toString();
                    }
                }
                // When the item has a description, the built or given title is wrapped in
                // offer_reward_title together with that description.
                if (TextUtils.isEmpty(buttonTitle)) {
                    titleView.setText(title);
                } else {
                    titleView.setText(resources.getString(R.string.offer_reward_title, title, buttonTitle));
                }
                // The button is kept to one line. Its listener gets the holder, the product, the
                // chosen offer token (which may be null) and the item's old product id.
                buyButton.setLines(1);
                buyButton.setOnClickListener(new com.lansano.otpublishers.headless.UI.adapter.HolderButtonClickListener(offerHolder,
                        product, offerToken, productCode, 6));
                // A non-empty item price text replaces the plurals label set above.
                if (!TextUtils.isEmpty(buttonText)) {
                    buyButton.setText(buttonText);
                }
                if (!TextUtils.isEmpty(buttonTextColor)) {
                    try {
                        buyButton.setTextColor(Color.parseColor(buttonTextColor));
                    } catch (Exception e) {
                    }
                }
                // The background colour is applied as a tint, not as a new drawable, so the button
                // keeps its shape. A colour string that fails to parse leaves the default tint.
                if (!TextUtils.isEmpty(buttonBackgroundColor)) {
                    try {
                        ColorStateList tint = ColorStateList.valueOf(Color.parseColor(buttonBackgroundColor));
                        ViewCompat.setBackgroundTintList(buyButton, tint);
                    } catch (Exception e) {
                    }
                }
                // Some product layouts have no badge view. When one exists, it is hidden for an
                // empty badge, and otherwise it shows the badge with its line breaks removed.
                if (noteView != null) {
                    if (!TextUtils.isEmpty(extra)) {
                        noteView.setVisibility(View.VISIBLE);
                        noteView.setText(extra.replace("\n", ""));
                    } else {
                        noteView.setVisibility(View.GONE);
                    }
                }
                break;
            }

            case 41: {
                final DualTextViewHolder viewHolder = (DualTextViewHolder) holder;
                if (!TextUtils.isEmpty(productTitle)) {
                    viewHolder.titleView.setText(productTitle);
                }
                if (!TextUtils.isEmpty(buttonTitle)) {
                    viewHolder.subtitleView.setText(buttonTitle);
                }
                break;
            }

            case 61: {
                CreateAccountViewHolder viewHolder = (CreateAccountViewHolder) holder;
                MaterialButton button = viewHolder.createAccountButton;
                if (!TextUtils.isEmpty(productTitle)) {
                    button.setText(productTitle);
                }
                // A new click handler is attached on every bind, so a recycled button never keeps
                // the listener from an earlier item.
                button.setOnClickListener(new ClickHandler(viewHolder, 29));
                break;
            }
            case 62: {
                LoginHereViewHolder viewHolder = (LoginHereViewHolder) holder;
                break;
            }
            case 64:
            case 66:
            case 69:
            case 74: {
                LoginFooterViewHolder viewHolder = (LoginFooterViewHolder) holder;
                break;
            }
            case 70: {
                ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
                // Type 70 passes no title or description, only the resubscribe drawable and
                // productId.
                viewHolder.bindArticle(R.drawable.resubscribe_image, productId, null, null);
                break;
            }
            case 72: {
                final ContinueViewHolder continueViewHolder = (ContinueViewHolder) holder;
                if (!TextUtils.isEmpty(productTitle)) {
                    // The underline covers the whole string. A recycled holder keeps its old text
                    // when the title is empty.
                    final SpannableString content = new SpannableString(productTitle);
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    continueViewHolder.continueView.setText(content);
                }
                break;
            }
            case 80: {
                MarkdownViewHolder markdownViewHolder = (MarkdownViewHolder) holder;
                MarkdownView markdown = markdownViewHolder.markdownView;
                // A non-empty url takes precedence over the inline content.
                final String url = rawParams.url;
                final String content = rawParams.content;
                if (!TextUtils.isEmpty(url)) {
                    Logger2.debug("OfferViewAdapter", "load markdown from url: " + url);
                    // http and https URLs are loaded by a MarkdownTask submitted to the view's own
                    // executor. Any other value is treated as an asset path and read synchronously
                    // during the bind.
                    if (URLUtil.isNetworkUrl(url)) {
                        markdown.executor.submit(new MarkdownTask(markdown, url, 0));
                    } else {
                        final String markdownText = AppUtils.readAssetText(holder.itemView.getContext(), url);
                        markdown.loadMarkdown(markdownText);
                    }
                } else {
                    markdown.loadMarkdown(content);
                }
                break;
            }
            case 82: {
                WebViewHolder webViewHolder = (WebViewHolder) holder;
                final String url = rawParams.url;
                final String content = rawParams.content;
                // A network URL is loaded directly. Any other value is read as an asset and loaded
                // as HTML with a null base URL, and an asset that reads as null loads nothing.
                // Without a url, the inline content is loaded as HTML.
                if (!TextUtils.isEmpty(url)) {
                    Logger2.debug("OfferViewAdapter", "load web from url: " + url);
                    if (URLUtil.isNetworkUrl(url)) {
                        webViewHolder.webView.loadUrl(url);
                    } else {
                        final String markdownText = AppUtils.readAssetText(holder.itemView.getContext(), url);
                        if (markdownText != null) {
                            webViewHolder.webView.loadDataWithBaseURL(null, markdownText, "text/html", "utf-8", null);
                        }
                    }
                } else {
                    webViewHolder.webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                }
                break;
            }
            case 81: {
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                TextView text = textViewHolder.textView;
                final Context context = textViewHolder.itemView.getContext();

                // Markwon with its core plugin renders the markdown; it is rebuilt on every bind of
                // type 81, nothing is cached on the holder.
                Markwon markdownRenderer = Markwon.create(context);

                final String url = rawParams.url;
                final String content = rawParams.content;
                if (!TextUtils.isEmpty(url)) {
                    // An https URL ends binding with nothing rendered, since this TextView path
                    // only reads asset files. Other schemes and plain paths are read from assets
                    // and rendered.
                    if (Objects.equals(Uri.parse(url).getScheme(), "https")) {
                        break;
                    }
                    markdownRenderer.setMarkdown(text, AppUtils.readAssetText(textViewHolder.itemView.getContext(), url));
                } else {
                    markdownRenderer.setMarkdown(text, content);
                }
            }
            break;
        }
    }
}
