package com.lorlevex.news.pipa.json;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import serialization.JsonField;

import util.Logger2;

import java.util.Arrays;

/**
 * One purchasable product entry from the offer JSON. Equality and the hash cover every mapped
 * field.
 */
@Keep
public class RawProduct {
    public static String TAG = "RawProduct";
    public static final String STYLE_TOP = "top";
    public static final String STYLE_SHORT = "short";
    @JsonField("groupId")
    public String groupId;
    @JsonField("productId")
    public String productId;
    @JsonField("oldProductId")
    public String oldProductId;
    @JsonField("allowIntro")
    public String allowIntro;
    /**
     * Compared case-sensitively against STYLE_TOP and STYLE_SHORT. Any other value, including
     * null, matches neither.
     */
    @JsonField("style")
    public String style;    // top|short|null
    @JsonField("title")
    public String title;
    @JsonField("offerTrackId")
    public String offerTrackId; // tracking id
    @JsonField("description")
    public String description;
    @JsonField("buttonText")
    public String buttonText;
    @JsonField("buttonTextColor")
    public String buttonTextColor;
    @JsonField("bgColor")
    public String bgColor;
    @JsonField("highLight")
    public String highLight;

    @JsonField("eventClick")
    public String eventClick;
    @JsonField("eventPurchase")
    public String eventPurchase;
    @JsonField("badge")
    public String badge;

    @JsonField("rewardTitle")
    public String rewardTitle;
    @JsonField("rewardType")
    public String rewardType;
    @JsonField("campaign")
    public String campaign;

    /**
     * Fields not passed in, such as groupId, style, badge and the reward fields, stay null.
     */
    public RawProduct(@NonNull String productId, String oldProductId, String title, String description,
                      String buttonText, String eventClick, String eventPurchase, String highLight) {
        this.productId = productId;
        this.oldProductId = oldProductId;
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.eventClick = eventClick;
        this.eventPurchase = eventPurchase;
        this.highLight = highLight;
    }

    /**
     * Every other field stays null, so isStyleTop(), isStyleShort() and allowIntro() all return
     * false for this instance.
     */
    public RawProduct(@NonNull String productId) {
        this.productId = productId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RawProduct)) return false;
        RawProduct other = (RawProduct) o;
        return Logger2.equal(this.groupId, other.groupId) &&
                Logger2.equal(this.oldProductId, other.oldProductId) &&
                Logger2.equal(this.productId, other.productId) &&
                Logger2.equal(this.allowIntro, other.allowIntro) &&
                Logger2.equal(this.style, other.style) &&
                Logger2.equal(this.title, other.title) &&
                Logger2.equal(this.offerTrackId, other.offerTrackId) &&
                Logger2.equal(this.description, other.description) &&
                Logger2.equal(this.buttonText, other.buttonText) &&
                Logger2.equal(this.buttonTextColor, other.buttonTextColor) &&
                Logger2.equal(this.bgColor, other.bgColor) &&
                Logger2.equal(this.highLight, other.highLight) &&
                Logger2.equal(this.badge, other.badge) &&
                Logger2.equal(this.eventClick, other.eventClick) &&
                Logger2.equal(this.eventPurchase, other.eventPurchase) &&
                Logger2.equal(this.rewardTitle, other.rewardTitle) &&
                Logger2.equal(this.rewardType, other.rewardType) &&
                Logger2.equal(this.campaign, other.campaign);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{groupId, oldProductId, productId,
                allowIntro, style, title,
                offerTrackId, description,
                buttonText, buttonTextColor, bgColor,
                highLight, badge,
                eventClick, eventPurchase,
                rewardTitle, rewardType, campaign});
    }

    public boolean isStyleTop() {
        return STYLE_TOP.equals(style);
    }

    public boolean isStyleShort() {
        return STYLE_SHORT.equals(style);
    }

    /**
     * Any non-empty string counts as allowed, including text like "false". Only null or ""
     * disallows the intro.
     */
    public boolean allowIntro() {
        return allowIntro != null && !allowIntro.isEmpty();
    }

    @Override
    public @NonNull
    String toString() {
        // This shows only the ids, events and reward fields, not the display text.
        return "RawProduct {" +
                "" + productId +
                " :  event: " + eventClick + "/" + eventPurchase +
                ",  reward: " + rewardType + "-" + campaign +
                '}';
    }
}
