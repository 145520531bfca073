/*
 * Maps one purchasable product offer from JSON: the store product id, an optional previous id,
 * display texts and colours, analytics event names, and reward and campaign details. Small helpers
 * turn the string fields style and allowIntro into booleans, and equals, hashCode and toString
 * support comparison and logging.
 */
package com.lorlevex.news.pipa.json;

import java.util.Objects;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;


import java.util.Arrays;

@Keep
public class RawProduct {
    /**
     * Tag for log messages about products.
     */
    public static String TAG = "RawProduct";
    public static final String STYLE_TOP = "top";
    public static final String STYLE_SHORT = "short";
    @SerializedName("groupId")
    public String groupId;
    @SerializedName("productId")
    public String productId;
    @SerializedName("oldProductId")
    public String oldProductId;
    /**
     * Kept as a string; allowIntro() treats any non-empty value as allowed, including the text
     * "false".
     */
    @SerializedName("allowIntro")
    public String allowIntro;
    /**
     * Compared case-sensitively against STYLE_TOP and STYLE_SHORT; any other value, or null, is
     * neither style.
     */
    @SerializedName("style")
    public String style;    // top|short|null
    @SerializedName("title")
    public String title;
    @SerializedName("offerTrackId")
    public String offerTrackId; // tracking id
    @SerializedName("description")
    public String description;
    @SerializedName("buttonText")
    public String buttonText;
    @SerializedName("buttonTextColor")
    public String buttonTextColor;
    @SerializedName("bgColor")
    public String bgColor;
    @SerializedName("highLight")
    public String highLight;

    @SerializedName("eventClick")
    public String eventClick;
    @SerializedName("eventPurchase")
    public String eventPurchase;
    @SerializedName("badge")
    public String badge;

    @SerializedName("rewardTitle")
    public String rewardTitle;
    @SerializedName("rewardType")
    public String rewardType;
    @SerializedName("campaign")
    public String campaign;

    /**
     * Fields left out of this constructor, such as groupId, style and the reward fields, stay
     * null.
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
     * Builds a product that carries only its id; every other field stays null.
     */
    public RawProduct(@NonNull String productId) {
        this.productId = productId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RawProduct)) return false;
        RawProduct other = (RawProduct) o;
        // Compares all eighteen instance fields; the static TAG and style constants are not part
        // of equality.
        return Objects.equals(this.groupId, other.groupId) &&
                Objects.equals(this.oldProductId, other.oldProductId) &&
                Objects.equals(this.productId, other.productId) &&
                Objects.equals(this.allowIntro, other.allowIntro) &&
                Objects.equals(this.style, other.style) &&
                Objects.equals(this.title, other.title) &&
                Objects.equals(this.offerTrackId, other.offerTrackId) &&
                Objects.equals(this.description, other.description) &&
                Objects.equals(this.buttonText, other.buttonText) &&
                Objects.equals(this.buttonTextColor, other.buttonTextColor) &&
                Objects.equals(this.bgColor, other.bgColor) &&
                Objects.equals(this.highLight, other.highLight) &&
                Objects.equals(this.badge, other.badge) &&
                Objects.equals(this.eventClick, other.eventClick) &&
                Objects.equals(this.eventPurchase, other.eventPurchase) &&
                Objects.equals(this.rewardTitle, other.rewardTitle) &&
                Objects.equals(this.rewardType, other.rewardType) &&
                Objects.equals(this.campaign, other.campaign);
    }

    @Override
    public int hashCode() {
        // Hashes the same eighteen fields that equals compares, in a fixed order.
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

    public boolean allowIntro() {
        // A null or empty string means the introductory offer is not allowed.
        return allowIntro != null && !allowIntro.isEmpty();
    }

    @Override
    public @NonNull
    String toString() {
        // Null fields print as "null"; for example, product "p1" with only eventClick "c" gives
        // "RawProduct {p1 :  event: c/null,  reward: null-null}".
        return "RawProduct {" +
                "" + productId +
                " :  event: " + eventClick + "/" + eventPurchase +
                ",  reward: " + rewardType + "-" + campaign +
                '}';
    }
}
