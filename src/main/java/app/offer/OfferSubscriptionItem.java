/*
 * Data for one row of the offer list. type holds the row's view type, and each constructor fills
 * only the fields that row kind uses, leaving the rest null, false or zero. Product rows carry
 * ProductDetails plus the display strings that OfferProductViewHolder reads. Sorting uses
 * displayOrder, and equality and hashing use only displayOrder, type, parameter, productDetails,
 * slideUrls and oldProductId.
 */
package app.offer;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;
import app.util.builder.EqualsBuilder;
import app.util.builder.HashCodeBuilder;
import com.lorlevex.news.pipa.json.RawOfferParameters;

import java.util.List;

public final class OfferSubscriptionItem implements Comparable {

    public int type;
    public String productName;
    public boolean singleProductOnly;
    public String productIdAlt;
    /**
     * Holds a sale token for product rows but the product id for slide rows, depending on which
     * constructor built the item.
     */
    public String parameter;
    public ProductDetails productDetails;
    public List slideUrls;
    public RawOfferParameters.Content rawParameters;
    public String oldProductId;
    // The review header's subtitle, set by the offer screens and shown by the adapter.
    public String productId;
    public int displayOrder;
    public String layoutType;
    public String priceText;
    public String description;
    public String badgeText;
    public String backgroundColorHex;
    public String textColorHex;
    public String text;

    public OfferSubscriptionItem(int type) {
        this.type = type;
    }

    public OfferSubscriptionItem(String productIdAlt, String description) {
        // Rows built from a product id and a description always get view type 41.
        this.type = 41;
        this.productIdAlt = productIdAlt;
        this.description = description;
    }

    public OfferSubscriptionItem(int viewType, RawOfferParameters.Content rawParameters) {
        this.type = viewType;
        this.rawParameters = rawParameters;
    }

    public OfferSubscriptionItem(String productId, int viewType, List slideUrls) {
        this.type = viewType;
        this.parameter = productId;
        this.slideUrls = slideUrls;
    }

    public OfferSubscriptionItem(int type, String productIdAlt, String saleToken, String badgeText) {
        this.type = type;
        this.productIdAlt = productIdAlt;
        this.parameter = saleToken;
        this.badgeText = badgeText;
    }

    public OfferSubscriptionItem(int type, String productId) {
        this.type = type;
        this.productIdAlt = productId;
    }

    /**
     * Case-sensitive match: "TwoLine", any other value or null counts as not two-line.
     */
    public final boolean isTwoLine() {
        return layoutType != null && "twoline".equals(layoutType);
    }

    public OfferSubscriptionItem(int displayOrder, int type, String layoutType, String productName, ProductDetails productDetails, boolean singleProductOnly, String productIdAlt, String parameter, String description, String badgeText, String priceText, String textColorHex, String backgroundColorHex) {
        this.displayOrder = displayOrder;
        this.type = type;
        this.layoutType = layoutType;
        this.productName = productName;
        this.productDetails = productDetails;
        // Stored inverted: when set, offers with several pricing phases are skipped
        this.singleProductOnly = !singleProductOnly;
        this.productIdAlt = productIdAlt;
        this.parameter = parameter;
        this.description = description;
        this.badgeText = badgeText;
        this.priceText = priceText;
        this.textColorHex = textColorHex;
        this.backgroundColorHex = backgroundColorHex;
    }

    @Override
    public final int compareTo(@NonNull Object o) {
        OfferSubscriptionItem item = (OfferSubscriptionItem) o;
        // If either side lacks ProductDetails the result is 0. Otherwise the lower displayOrder
        // sorts first and ties return 1; for example, 3 against 3 gives 1 in both directions.
        if (item.productDetails == null || productDetails == null) {
            return 0;
        }
        return displayOrder < item.displayOrder ? -1 : 1;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OfferSubscriptionItem)) return false;
        OfferSubscriptionItem that = (OfferSubscriptionItem) o;
        // Fields outside these six, such as colors, prices, names and description, do not affect
        // equality, so items that differ only there are equal.
        EqualsBuilder equal = new EqualsBuilder();
        equal.appendInt(displayOrder, that.displayOrder);
        equal.appendInt(type, that.type);
        equal.appendObject(parameter, that.parameter);
        equal.appendObject(productDetails, that.productDetails);
        equal.appendObject(slideUrls, that.slideUrls);
        equal.appendObject(oldProductId, that.oldProductId);
        return equal.isEquals;
    }

    @Override
    public final int hashCode() {
        // Hashes the same six fields that equals compares, so equal items get equal hashes.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.appendInt(displayOrder);
        builder.appendInt(type);
        builder.appendObject(parameter);
        builder.appendObject(productDetails);
        builder.appendObject(slideUrls);
        builder.appendObject(oldProductId);
        return builder.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder text = new StringBuilder();
        text.append("OfferSubscriptionItem{")
                .append("displayOrder=").append(displayOrder)
                .append(", type=").append(type)
                .append(", parameter=\'").append(parameter).append('\'')
                .append(", productDetails=").append(productDetails)
                .append(", slideUrls=").append(slideUrls)
                .append(", oldProductId=\'");
        return text.append(oldProductId).append("'}").toString();
    }
}
