/*
 * Gson model of a live stream entry that also turns its raw content tree into display items. After
 * Gson fills content, deserializeContent converts each top-level RawContentItem into a jsoup
 * Element tree and wraps it in a Request2, storing the list in contentItems. The stream URL fields
 * lack @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation skips them when reading
 * or writing.
 */
package com.lorlevex.news.server.json;

import app.model.Request2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.Validate;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

public class RawLiveStream {
    @Expose @SerializedName("id")
    public long id;
    @Expose @SerializedName("type")
    public String type;
    @Expose @SerializedName("title")
    public String title;
    @Expose @SerializedName("label")
    public String label;
    @Expose @SerializedName("link")
    public String link;
    @Expose @SerializedName("start_time")
    public long startTime;
    @Expose @SerializedName("end_time")
    public long endTime;
    @Expose @SerializedName("featured_img")
    public String featureImage;
    @Expose @SerializedName("livechat_id")
    public Long livechatId;

    // video url
    @SerializedName("stream_url")
    public String streamUrlVimeo;
    @SerializedName("stream_url2")
    public String streamUrlYoutube;

    @SerializedName("stream_shortlines")
    public String streamShortLines;

    // rich-text content items (e.g. <a>, <img>, <video>, webview)
    @Expose @SerializedName("content")
    public List<RawContentItem> content;
    /**
     * Set by deserializeContent and replaced wholesale each time it runs; it takes no part in
     * equals or hashCode.
     */
    public ArrayList<Request2> contentItems;

    /**
     * type must be non-null and usable as a tag name. Only a, img, video and webview get extra
     * data. Children of type "text" become text nodes after Validate.notNull. Every other
     * child is converted recursively, which also needs a non-null child type.
     */
    private Element convertToJsoupElement(RawContentItem contentItem) {
        Element element = new Element(contentItem.type);
        if (contentItem.type.equals("a")) {
            element.attr("href", contentItem.href);
        }
        if (contentItem.type.equals("img")) {
            element.attr("src", contentItem.source);
        }
        if (contentItem.type.equals("video")) {
            element.attr("src", contentItem.source);
        }
        // The text becomes a text node of the element, so any markup inside it is kept as text and
        // not parsed into child elements.
        if(contentItem.type.equals("webview")) {
            element.text(contentItem.text);
        }
        // Children are appended in list order; null or empty children leave the element with no
        // child nodes.
        if (contentItem.children != null && !contentItem.children.isEmpty()) {
            for (RawContentItem child : contentItem.children) {
                if (child.type.equals("text")) {
                    String text = child.text;
                    Validate.notNull(text);
                    TextNode textNode = new TextNode(text);
                    element.appendChild(textNode);
                } else {
                    element.appendChild(convertToJsoupElement(child));
                }
            }
        }
        return element;
    }

    /**
     * Stores element data in Request2 fields regardless of their names: url gets the tag name,
     * method the outer HTML, body the raw item's text and headers the Element itself. Example: an
     * item of type p with one text child Hi gives url p and method <p>Hi</p>.
     */
    private Request2 convertToRichItem(Element jsoupElement, RawContentItem dummy) {
        Request2 item = new Request2();
        item.url = jsoupElement.tagName();
        item.method = jsoupElement.outerHtml();
        item.body = dummy.text;
        item.headers = jsoupElement;
        // contentType is set only when the first child element is a "webview"
        // element. Otherwise it keeps Request2's default.
        if(!jsoupElement.children().isEmpty() && jsoupElement.children().get(0).tagName().equals("webview")){
            item.contentType = jsoupElement.children().get(0).outerHtml();
        }
        return item;
    }

    /**
     * Produces one Request2 per top-level item, in source order; nested items appear only inside
     * their parent's element. A null list throws NullPointerException at the loop, so content must
     * be present.
     */
    private ArrayList<Request2> convertToRichPostItems(List<RawContentItem> rawContentItems) {
        ArrayList<Request2> result = new ArrayList<>();
        for (RawContentItem rawContentItem : rawContentItems) {
            Element jsoupElement = convertToJsoupElement(rawContentItem);
            Request2 item = convertToRichItem(jsoupElement, rawContentItem);
            result.add(item);
        }
        return result;
    }

    public void deserializeContent() {
        contentItems = convertToRichPostItems(content);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RawLiveStream)) return false;
        RawLiveStream that = (RawLiveStream) o;
        // id, label, livechatId and contentItems are left out, so entries differing only in those
        // are equal; hashCode uses the same ten fields.
        return new EqualsBuilder().append(link, that.link).append(type, that.type).append(title, that.title).append(startTime, that.startTime).append(endTime, that.endTime).append(featureImage, that.featureImage).append(streamShortLines, that.streamShortLines).append(streamUrlVimeo, that.streamUrlVimeo).append(streamUrlYoutube, that.streamUrlYoutube).append(content, that.content).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(link).append(type).append(title).append(startTime).append(endTime).append(featureImage).append(streamShortLines).append(streamUrlVimeo).append(streamUrlYoutube).append(content).toHashCode();
    }
}
