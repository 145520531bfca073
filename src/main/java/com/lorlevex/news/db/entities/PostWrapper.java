/*
 * Wraps one stored post row (Post2) as a PlayablePost, serving most getters straight from its
 * fields and adding fallbacks: the current time for a zero timestamp, "N/A" or an empty string for
 * missing authors, and a fixed negative constant for an unrecorded playback position. parseContent
 * must run before contentItems is read. It decodes the post's JSON body into RawContentItem trees
 * and turns each tree into a jsoup Element through toHtmlElement. It then stores one Request2 per
 * block, splitting infogram embeds into three. The public mutable fields hold per-screen state
 * such as playback, related posts and share data, and all of them take part in equals and
 * hashCode.
 */
package com.lorlevex.news.db.entities;

import app.model.Post2;
import app.model.PostCount;
import app.model.Receipt;
import app.model.Request2;

import android.text.TextUtils;

import app.util.builder.EqualsBuilder;
import app.util.builder.HashCodeBuilder;

import com.google.gson.Gson;
import com.lorlevex.news.server.json.RawContentItem;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dispatch2.HtmlUtils;

import app.feed.PlayablePost;

public class PostWrapper implements PlayablePost {

    public Boolean audioCached;

    /**
     * Null means no saved position; getVideoPosition and getAudioPosition then return a fixed
     * negative constant instead of the value.
     */
    public Long videoPosition;
    public Long audioPosition;

    public Boolean audioPlaying = false;
    public final Post2 data;

    /**
     * Author receipts in display order; the first supplies getAuthorId, and null or empty triggers
     * the fallbacks in getAuthor and getTrackAuthors.
     */
    public List<Receipt> authors;

    public String audioSource = "";

    /**
     * Null until parseContent runs; afterwards a fresh list, empty when the body decodes to
     * nothing.
     */
    public ArrayList<Request2> contentItems;


    public ArrayList<PlayablePost> relatedPosts = new ArrayList<>();

    public String shareUrl = "";

    public String featuredCaption = "";

    public String trailerUrl = "";

    public String summary = "";

    public String subtitle = "";

    public String thumbnailUrl = null;

    public Map metadata = new HashMap<>();

    public PostWrapper(Post2 data) {
        this.data = data;
    }

    /**
     * Rebuilds contentItems from data.body on each call, replacing the previous list rather than
     * appending to it.
     */
    public final void parseContent() {
        ArrayList<Request2> items = new ArrayList<>();
        // Gson returns null for a body with no JSON content, and the check below then leaves an
        // empty list; a malformed body makes fromJson throw, so contentItems keeps its old value.
        RawContentItem[] contentItems = new Gson().fromJson(this.data.body, RawContentItem[].class);
        if (contentItems != null) {
            for (RawContentItem item : contentItems) {
                Element element = toHtmlElement(item);
                // Takes the split path only when the outer markup mentions both webview and
                // infogram-embed after its first character and the inner markup holds an opening
                // <webview> followed later by its closing tag; any other item is kept whole.
                if (element.outerHtml().indexOf("webview")>0 && element.outerHtml().indexOf("infogram-embed")>0
                        && element.html().indexOf("<webview>")>=0
                        && element.html().indexOf("</webview>")>element.html().indexOf("<webview>")) {
                    // Split an infogram embed into the text before, the webview itself and the text after
                    String html = element.html();
                    Element htmlParent = new Element(item.type);
                    String parent = html.substring(0, html.indexOf("<webview>"));
                    htmlParent.empty();
                    htmlParent.text(parent);

                    Element htmlB = new Element(item.type);
                    // The +10 is the length of "</webview>", so the closing tag stays in the
                    // middle piece; for html "ab<webview>x</webview>cd" the pieces are "ab",
                    // "<webview>x</webview>" and "cd".
                    String b = html.substring(html.indexOf("<webview>"), html.indexOf("</webview>")+10);
                    htmlB.empty();
                    htmlB.text(b);

                    Element htmlC = new Element(item.type);
                    String c = html.substring(html.indexOf("</webview>")+10);
                    htmlC.empty();
                    htmlC.text(c);

                    // Each Request2 stores the tag name in url, the outer markup in method and the
                    // element in headers; the leading and trailing pieces also carry the item's
                    // text in body, the embed piece does not.
                    Request2 itemB = new Request2();
                    itemB.url = htmlParent.tagName();
                    itemB.method = htmlParent.outerHtml();
                    itemB.body = item.text;
                    itemB.headers = htmlParent;
                    items.add(itemB);

                    Request2 itemA = new Request2();
                    itemA.url = htmlB.tagName();
                    itemA.method = htmlB.outerHtml();
                    itemA.headers = htmlB;
                    items.add(itemA);

                    Request2 itemC = new Request2();
                    itemC.url = htmlC.tagName();
                    itemC.method = htmlC.outerHtml();
                    itemC.body = item.text;
                    itemC.headers = htmlC;
                    items.add(itemC);
                }else {

                    Request2 rawContentItem = new Request2();
                    rawContentItem.url = element.tagName();
                    rawContentItem.method = element.outerHtml();
                    rawContentItem.body = item.text;
                    rawContentItem.headers = element;
                    // For a whole item whose first child is a webview, that child's markup is also
                    // kept in contentType.
                    if (!element.children().isEmpty() && element.children().get(0).tagName().equals("webview")) {
                        rawContentItem.contentType = element.children().get(0).outerHtml();
                    }
                    items.add(rawContentItem);
                }
            }
        }
        this.contentItems = items;
    }

    /**
     * Builds the element recursively: the item's type becomes the tag, a few known types get an
     * attribute or text, children of type text become plain text nodes and other children recurse.
     * The type must be non-null, since a switch on a null String throws NullPointerException.
     */
    public static Element toHtmlElement(RawContentItem item) {
        Element element = new Element(item.type);
        // Types other than the four listed get no attribute or text of their own, only their
        // children.
        switch (item.type) {
            case "webview":
                element.text(item.text != null ? item.text : "");

                break;
            case "a":
                element.attr("href", item.href);
                break;
            case "video":
                element.attr("src", item.source);
                break;
            case "img":
                element.attr("src", item.source);
                // An image's text is added as a child text node, so it becomes element content
                // rather than an attribute.
                if (item.text != null) {
                    element.appendChild(new TextNode(item.text));
                }
                break;
        }
        if (item.children != null && !item.children.isEmpty()) {
            for (RawContentItem child : item.children) {
                // A text child contributes only its text, and a null text becomes an empty node.
                if (child.type.equals("text")) {
                    element.appendChild(new TextNode(child.text != null ? child.text : ""));
                } else {
                    element.appendChild(toHtmlElement(child));
                }
            }
        }
        return element;
    }

    @Override
    public final long getId() {
        return data.id;
    }

    @Override
    public final PostCount getPostCount() {
        return data.postCount;
    }

    @Override
    public final long getDate() {
        // A zero publish time falls back to the current clock, so repeated calls on such a post
        // return different values.
        long date = this.data.publishTime;
        if (date == 0) {
            date = new Date().getTime();
        }
        return date;
    }

    @Override
    public final String getAuthor() {
        // Labels are joined with " and ": authors A, B and C give "A and B and C".
        if (authors == null || authors.isEmpty()) {
            return "N/A";
        }
        int i = 0;
        StringBuilder authorList =  new StringBuilder();
        for (Receipt author : authors) {
            if (i == 0) {
                authorList.append(author.buildLabel());
            } else {
                authorList.append(" and ");
                authorList.append(author.buildLabel());
            }
            i++;
        }
        return authorList.toString();

    }

    @Override
    public final boolean hasVideo() {
        // The literal string "false" counts as no video, alongside null and empty.
        return data.videoUrl != null && !data.videoUrl.isEmpty() && !"false".equals(data.videoUrl);
    }

    @Override
    public final long getAuthorId() {
      if (authors == null || authors.isEmpty()) {
          return 0L;
      }
      // Only the first author is consulted; the value returned is that receipt's updatedAt field.
      Receipt author = this.authors.get(0);
      return author.updatedAt;
    }

    @Override
    public final String getTitle() {
        // The stored subtitle is HTML; it is parsed and flattened to plain text here.
        return HtmlUtils.fromHtml(this.data.subtitle).toString();
    }

    @Override
    public final int getCatIdForApp() {
        return this.data.type;
    }

    @Override
    public final String getUrl() {
        return this.data.title;
    }

    @Override
    public final Element getHtmlElement() {
        return this.data.metadata;
    }

    @Override
    public final int getViewType() {
        return this.data.version;
    }

    @Override
    public final boolean isPremium() {
        return this.data.isTop;
    }

    @Override
    public final boolean noUpdatedDate() {
        return this.data.isRead;
    }

    @Override
    public final long updatedDate() {
        // Same zero-to-now fallback as getDate, applied to the update time.
        long date = this.data.updateTime;
        if (date == 0) {
            date = new Date().getTime();
        }
        return date;
    }

    @Override
    public final String getThumbnailImage() {
        // Thumbnail and featured image both read data.url, so they are always the same.
        return this.data.url;
    }

    @Override
    public final String getFeaturedImage() {
        return this.data.url;
    }

    @Override
    public final String getFeaturedImageCaption() {
        return this.data.tags != null ? this.data.tags : "";
    }

    @Override
    public final String getAudioUrl() {
        return this.data.excerpt != null ? this.data.excerpt : "";
    }

    @Override
    public final String getVideoUrl() {
        return this.data.videoUrl;
    }


    @Override
    public final Boolean hasAudio() {
        // True exactly when the excerpt is neither null nor empty, the same field getAudioUrl
        // returns.
        return !TextUtils.isEmpty(this.data.excerpt);
    }

    @Override
    public final Boolean getIsAudioPlay() {
        return this.audioPlaying;
    }

    /** The ids of the post's terms, from its comma-separated terms column; empty when it has none. */
    public final List<String> getCategoryIds() {
        List<String> ids = new ArrayList<>();
        if (this.data.location != null) {
            // Entries are trimmed and blanks dropped: "3, 7,,9" gives ["3", "7", "9"].
            for (String id : this.data.location.split(",")) {
                if (!id.trim().isEmpty()) ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The post's custom fields (sponsor logo and link), from its metas JSON; null when it has none or they don't parse. */
    public final Map<String, Object> getCustomFields() {
        if (TextUtils.isEmpty(this.data.keyword)) return null;
        try {
            // Gson decodes into a generic map, so JSON numbers arrive as Double values; bad JSON
            // throws a RuntimeException, which yields null below.
            return new Gson().fromJson(this.data.keyword, Map.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public final String getDesc() {
        return this.data.categoryName;
    }

    @Override
    public final String getCatIconUrl() {
        return "";
    }

    @Override
    public final String getPricatName() {
        return "";
    }

    @Override
    public final long getAudioPosition() {
        // A null position yields the constant -9223372036854775807, which differs from a recorded
        // position of zero.
        return this.audioPosition == null ? -9223372036854775807L : this.audioPosition;
    }

    @Override
    public final long getVideoPosition() {
        return this.videoPosition == null ? -9223372036854775807L : this.videoPosition;
    }

    @Override
    public final String getTrackAuthors() {
        // Same order as getAuthor but joined by a bare comma, as in "A,B,C", and empty rather than
        // "N/A" when there are no authors.
        if (authors == null || authors.isEmpty()) {
            return "";
        }
        int i = 0;
        StringBuilder authorList =  new StringBuilder();
        for (Receipt author : authors) {
            if (i == 0) {
                authorList.append(author.buildLabel());
            } else {
                authorList.append(",");
                authorList.append(author.buildLabel());
            }
            i++;
        }
        return authorList.toString();
    }

    @Override
    public final String getTrailerVideoUrl() {
        return this.data.source;
    }


    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PostWrapper post = (PostWrapper) o;
        EqualsBuilder builder = new EqualsBuilder();
        builder.appendObject(this.data, post.data);
        builder.appendObject(this.authors, post.authors);
        // The two null pairs are fixed placeholders; hashCode appends the same placeholders at the
        // same positions, and both lists must stay aligned so that equal wrappers hash alike.
        builder.appendObject(null, null);
        builder.appendObject(null, null);
        builder.appendObject(this.relatedPosts, post.relatedPosts);
        builder.appendObject(this.contentItems, post.contentItems);
        builder.appendObject(this.audioCached, post.audioCached);
        builder.appendObject(this.videoPosition, post.videoPosition);
        builder.appendObject(this.audioPosition, post.audioPosition);
        builder.appendObject(this.audioPlaying, post.audioPlaying);
        builder.appendObject(this.audioSource, post.audioSource);
        builder.appendObject(this.shareUrl, post.shareUrl);
        builder.appendObject(this.featuredCaption, post.featuredCaption);
        builder.appendObject(this.trailerUrl, post.trailerUrl);
        builder.appendObject(this.summary, post.summary);
        builder.appendObject(this.subtitle, post.subtitle);
        builder.appendObject(this.thumbnailUrl, post.thumbnailUrl);
        builder.appendObject(this.metadata, post.metadata);
        return builder.isEquals;
    }

    @Override
    public final int hashCode() {
        // Mirrors equals field for field; because it reads mutable fields, changing one after the
        // wrapper is put in a HashMap or HashSet makes it unfindable there.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.appendObject(this.data);
        builder.appendObject(this.authors);
        builder.appendObject(null);
        builder.appendObject(null);
        builder.appendObject(this.relatedPosts);
        builder.appendObject(this.contentItems);
        builder.appendObject(this.audioCached);
        builder.appendObject(this.videoPosition);
        builder.appendObject(this.audioPosition);
        builder.appendObject(this.audioPlaying);
        builder.appendObject(this.audioSource);
        builder.appendObject(this.shareUrl);
        builder.appendObject(this.featuredCaption);
        builder.appendObject(this.trailerUrl);
        builder.appendObject(this.summary);
        builder.appendObject(this.subtitle);
        builder.appendObject(this.thumbnailUrl);
        builder.appendObject(this.metadata);
        return builder.hashCode();
    }
}
