package com.lorlevex.news.server.json.subs;

import json.JsonField;

import java.util.List;

public class PlaySubscriptionPromoOfferResponse {

    @JsonField("status")
    public String status;

    @JsonField("data")
    public ItemData data;

    /**
     * ItemData and ItemOfferProduct are non-static inner classes, unlike ItemBenefit, so each
     * instance holds a reference to an enclosing response.
     */
    public class ItemData {
        @JsonField("eligible")
        public boolean eligible;

        @JsonField("title")
        public String title;

        @JsonField("paragraph")
        public String paragraph;

        @JsonField("benefits")
        public List<ItemBenefit> benefits;

        /**
         * The JSON key "subscriptions" fills products.
         */
        @JsonField("subscriptions")
        public List<ItemOfferProduct> products;
    }

    public class ItemOfferProduct {
        /**
         * subscriptionId and oldSubscriptionId are mapped to fields named productId and
         * oldProductId.
         */
        @JsonField("subscriptionId")
        public String productId;

        @JsonField("oldSubscriptionId")
        public String oldProductId;

        @JsonField("style")
        public String style;

        @JsonField("title")
        public String title;

        @JsonField("buttonText")
        public String buttonText;

        @JsonField("buttonTextColor")
        public String buttonTextColor;

        @JsonField("bgColor")
        public String bgColor;

        @JsonField("badge")
        public String badge;
    }



    public static class ItemBenefit {
        @JsonField("text")
        public String text;
    }

    /**
     * Only the exact lowercase "ok" counts; null is not ok.
     */
    public boolean isOK() {
        return "ok".equals(status);
    }
}
