package com.lorlevex.news.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * New post details POJO object.
 *
 */

public class RawPostDetailsData extends RawPost {
    /**
     * content is held as one string here, while RawPostDetailsJsonData holds a list of blocks.
     */
    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("featured_image_caption")
    public String featuredImageCaption;

    @Expose
    @SerializedName("categories")
    public List<Category> categories = null;

    /**
     * Get featured_image_caption json entry, or an empty string when it is missing.
     */
    @Override
    public String getImageCaption() {
        return featuredImageCaption == null ? "" : featuredImageCaption;
    }
}
