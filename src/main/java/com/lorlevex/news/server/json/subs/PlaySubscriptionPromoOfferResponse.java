/*
 * Promo-offer reply: isOK checks status, and data carries the eligibility flag, display text,
 * benefit lines and offer products, each product with its own styling strings.
 */
package com.lorlevex.news.server.json.subs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaySubscriptionPromoOfferResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("data")
    public ItemData data;

    public class ItemData {
        @SerializedName("eligible")
        public boolean eligible;

        @SerializedName("title")
        public String title;

        @SerializedName("paragraph")
        public String paragraph;

        @SerializedName("benefits")
        public List<ItemBenefit> benefits;

        /**
         * The JSON key subscriptions fills products, and within each product subscriptionId and
         * oldSubscriptionId land in productId and oldProductId.
         */
        @SerializedName("subscriptions")
        public List<ItemOfferProduct> products;
    }

    public class ItemOfferProduct {
        @SerializedName("subscriptionId")
        public String productId;

        @SerializedName("oldSubscriptionId")
        public String oldProductId;

        @SerializedName("style")
        public String style;

        @SerializedName("title")
        public String title;

        @SerializedName("buttonText")
        public String buttonText;

        @SerializedName("buttonTextColor")
        public String buttonTextColor;

        @SerializedName("bgColor")
        public String bgColor;

        @SerializedName("badge")
        public String badge;
    }



    public static class ItemBenefit {
        @SerializedName("text")
        public String text;
    }

    /**
     * Exact match against lowercase ok; a null status gives false.
     */
    public boolean isOK() {
        return "ok".equals(status);
    }
}
