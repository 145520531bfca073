/*
 * Gson model of a category, with a helper that joins a list of categories into one tag string, and
 * equality based only on id and slug.
 */
package com.lorlevex.news.server.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class RawCategory {
    @Expose @SerializedName("id")
    public int id;
    @Expose @SerializedName("name")
    public String name;
    @Expose @SerializedName("slug")
    public String slug;
    @Expose @SerializedName("parent")
    public List<Integer> parent = null;
    @Expose @SerializedName("link")
    public String link;
    @Expose @SerializedName("img_url")
    public String imgUrl;

    /**
     * Null or empty input gives an empty string. Otherwise each entry becomes slug-id and the
     * entries are joined by commas, so slugs news and sport with ids 3 and 7 give news-3,sport-7,
     * and a null slug prints as null-3.
     */
    public static String getCats(List<RawCategory> cats) {
        return (cats == null || cats.isEmpty())? "" :
                cats.stream().map(RawCategory::slugWithId).collect(Collectors.joining(","));
    }

    private static String slugWithId(RawCategory category) {
        return category.slug + "-" + category.id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RawCategory category = (RawCategory) o;
        return id == category.id && Objects.equals(slug, category.slug);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, slug);
    }
}
