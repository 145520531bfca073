/*
 * Gson model of a menu split into typed sections of items, plus the time the menu was last
 * updated. The classes only hold data; a missing key leaves a string or list null and an int at
 * zero.
 */
package com.lorlevex.news.server.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RawMenuList {
    /**
     * updated_date is read as a raw long with no conversion.
     */
    @Expose @SerializedName("updated_date")
    public long updatedDate;
    @Expose @SerializedName("sections")
    public List<RawMenuSection> sections;

    public static class RawMenuSection {
        @Expose @SerializedName("items")
        public List<RawMenuItem> items;
        @Expose @SerializedName("type")
        public String type;
    }

    public static class RawMenuItem {
        @Expose @SerializedName("name")
        public String name;
        @Expose @SerializedName("id")
        public int id;
        @Expose @SerializedName("url")
        public String url;
        @Expose @SerializedName("type")
        public String type;
        @Expose @SerializedName("template")
        public String template;
        @Expose @SerializedName("path")
        public String path;
        @Expose @SerializedName("avatar")
        public String avatar;
    }
}
