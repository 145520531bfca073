/*
 * Gson model of one node in a rich-text content tree, where children nest more nodes of the same
 * kind. Equality and hash cover every field and compare the children lists element by element
 * through this same equals, so two trees match only when every nested node matches.
 */
package com.lorlevex.news.server.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class RawContentItem {
    @Expose @SerializedName("type")
    public String type;
    @Expose @SerializedName("src")
    public String source;
    @Expose @SerializedName("text")
    public String text;
    @Expose @SerializedName("href")
    public String href;
    @Expose @SerializedName("width")
    public String width;
    @Expose @SerializedName("height")
    public String height;
    @Expose @SerializedName("children")
    public List<RawContentItem> children;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than getClass. Width and height are compared as raw strings, so
        // 100 and 100px differ.
        if (!(o instanceof RawContentItem)) return false;
        RawContentItem that = (RawContentItem) o;
        return new EqualsBuilder().append(type, that.type).append(text, that.text).append(href, that.href).append(source, that.source).append(width, that.width).append(height, that.height).append(children, that.children).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(type).append(text).append(href).append(source).append(width).append(height).append(children).toHashCode();
    }
}
