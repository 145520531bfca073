/*
 * Holds one product offer from an action's googleOffers list, filled by Gson or built with the
 * constructor. toString gives a short form for logging.
 */
package com.lorlevex.news.server.response.pipa;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RawProduct {

  /**
   * Key-name strings for other code; title, description and buttonText match the JSON keys below,
   * googleSkuId matches none of them.
   */
  public static String FIELD_GOOGLESKUID = "googleSkuId";
  public static String FIELD_TITLE = "title";
  public static String FIELD_DESCRIPTION = "description";
  public static String FIELD_BUTTONTEXT = "buttonText";

  @SerializedName("productId")
  public String productId;

  @SerializedName("oldProductId")
  public String oldProductId;

  @SerializedName("title")
  public String title;

  @SerializedName("description")
  public String description;

  @SerializedName("buttonText")
  public String buttonText;

  /**
   * originalProductId is stored in oldProductId, which is filled from the "oldProductId" key.
   */
  public RawProduct(
      String productId,
      String originalProductId,
      String title,
      String description,
      String buttonText) {
    this.productId = productId;
    this.oldProductId = originalProductId;
    this.title = title;
    this.description = description;
    this.buttonText = buttonText;
  }

  public static String TAG = "RawProduct";

  /**
   * The old id appears only when non-empty and has no separator after it: old "a" and new "b" give
   * "RawProduct{originalProductId: aproductId= b, title=…}".
   */
  @Override
  public String toString() {
    return new StringBuilder()
        .append("RawProduct{")
        .append(TextUtils.isEmpty(oldProductId) ? "" : "originalProductId: " + oldProductId)
        .append("productId= ")
        .append(productId)
        .append(", title=")
        .append(title)
        .append("}")
        .toString();
  }
}
