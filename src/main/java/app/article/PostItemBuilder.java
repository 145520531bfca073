/*
 * Turns a post and its details into the ordered row list an article adapter shows. buildItems
 * resets items, then either adds one custom-format row or parses the post's content blocks into
 * embedModels. It uses the HTML tag and jsoup queries to choose a view type for each block. Ads
 * may be woven in through bodyItems, which is then appended. Notification, footer and health rows
 * come last. post, liveInfo and shareUrl stay on the builder for later getReadPercent and isReady
 * calls.
 */
package app.article;

import android.net.Uri;
import android.text.TextUtils;

import ads.AdCustomTargets;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import app.model.NotificationTermEntity;
import app.model.Post2;
import app.model.Receipt;
import app.model.Request2;

import com.lorlevex.news.common.SimplePostModel;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.features.ads.GetAdsSettingsResponse;
import com.lorlevex.news.features.articledetails.SwipeSignifierModel;
import com.lorlevex.news.server.json.RawLiveInfo;
import com.lorlevex.news.server.json.RawPostDetailsJsonData;

import java.util.ArrayList;
import java.util.Iterator;

public final class PostItemBuilder {
    /**
     * Body rows with ads interleaved; rebuilt from embedModels on each build that has post data.
     */
    public final ArrayList bodyItems;
    /**
     * Parsed from the post's authorId JSON. It is assigned here but never cleared, so it can still
     * hold the value from an earlier build.
     */
    public RawLiveInfo liveInfo;
    /**
     * One model per content block or sub-element, in content order, before any ads are added.
     */
    public final ArrayList embedModels;
    /**
     * Set only on the post-data path, so it is null after a custom-format build or one without
     * data.
     */
    public PostWrapper post;
    public boolean hasCustomFormat;
    /**
     * Updated only when authorName is non-empty; otherwise it keeps its earlier value.
     */
    public String shareUrl;
    /**
     * The final adapter list, which mixes header models, the PostWrapper itself and
     * SimplePostModel rows.
     */
    public final ArrayList items;


    public PostItemBuilder() {
        this.items = new ArrayList();
        this.bodyItems = new ArrayList();
        this.embedModels = new ArrayList();
    }

    /**
     * Rebuilds items from scratch. A custom-format post gets a single row. Any other post with data
     * gets a header, the post itself, body rows with optional ads, then closing rows. The notification,
     * footer and health rows are added on both paths.
     */
    public final void buildItems(PostWrapper post, RawPostDetailsJsonData data, NotificationOptionInfo notificationOption, boolean notificationFlag, boolean showAds, GetAdsSettingsResponse.Article adsArticle, AdCustomTargets adTargets, boolean showFooter, String urlSuffix) {
        this.items.clear();
        // Clearing post first keeps isReady and getReadPercent from using the previous article if
        // this build takes the custom-format path.
        this.post = null;
        Post2 postData = post.data;
        boolean customFormat = false;
        SimplePostModel model;
        if (postData != null) {
            String contentType = postData.contentType;
            // A post is custom-format only when its content type is set, is not "regular", and
            // extra1 is non-empty. A null content type always means the regular path.
            if (contentType != null && contentType.equals("regular") == false) {
                String extra = postData.extra1;
                if (extra != null && !extra.isEmpty()) {
                    customFormat = true;
                }
            }
        }

        this.hasCustomFormat = customFormat;
        if (customFormat) {
            // The single row's url is extra1 followed by urlSuffix. For example, extra1 "abc" and
            // suffix "-d" give "abc-d".
            model = new SimplePostModel();
            model.viewType = 98;
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(postData.extra1);
            urlBuilder.append(urlSuffix);
            model.url = urlBuilder.toString();
            model.thumbnailImage = postData.url;
            model.extraText = post.getTrackAuthors();
            this.items.add(model);
        } else if (postData != null) {
            // The header built from data comes first, then the post row.
            this.items.add(createHeaderModel(105, post, data));
            if (postData.authorId != null) {
                // Gson turns the JSON text in authorId into RawLiveInfo; this runs before the
                // version is chosen below.
                this.liveInfo = (new com.google.gson.Gson()).fromJson(postData.authorId, RawLiveInfo.class);
            }

            String liveJson = postData.authorId;
            // Version 73 is set when live JSON is present or the post has video, and 72 otherwise.
            // isReady checks for 72.
            if (liveJson != null && liveJson.isEmpty() == false) {
                postData.version = 73;
            } else if (post.hasVideo()) {
                postData.version = 73;
            } else {
                postData.version = 72;
            }

            this.post = post;
            // The PostWrapper itself is added as a row, right after the header.
            this.items.add(post);
            if (TextUtils.isEmpty(postData.authorName) == false) {
                this.shareUrl = postData.authorName;
            }

            // parseContent must run before contentItems is read below.
            post.parseContent();
            ArrayList bodyItems = this.bodyItems;
            // Both work lists are reused, so they must be cleared before this post's blocks are
            // added.
            bodyItems.clear();
            ArrayList embedModels = this.embedModels;
            embedModels.clear();
            ArrayList contentItems = post.contentItems;
            if (contentItems != null) {
                Iterator iterator = contentItems.iterator();

                while (iterator.hasNext()) {
                    Request2 block = (Request2) iterator.next();
                    String tag = block.url;
                    // A "p" block with HTML in contentType is handled entirely in this branch. The
                    // continue at its end means the later "p" checks only see blocks whose
                    // contentType is null.
                    if (tag.equals("p")) {
                        String html = block.contentType;
                        if (html != null) {
                            Document document = Jsoup.parse(html);
                            Element blockquote = document.selectFirst("blockquote");
                            // When the first blockquote carries the twitter-tweet class, nothing
                            // is added for the block.
                            if (blockquote == null || blockquote.hasClass("twitter-tweet") == false) {
                                // The checks run in a fixed order: Facebook div, Instagram
                                // blockquote, infogram div, then iframe kinds. The first match
                                // wins.
                                if (document.selectFirst("div.fb-post, div.fb-video") != null) {
                                    this.addWebViewEmbed(document, 10055, "https://www.facebook.com");
                                } else if (document.selectFirst("blockquote.instagram-media") != null) {
                                    this.addWebViewEmbed(document, 10054, "https://instagram.com");
                                } else if (document.selectFirst("div.infogram-embed") != null) {
                                    this.addWebViewEmbed(document, 82, "https://infogram.com");
                                } else {
                                    Element iframe = document.selectFirst("iframe");
                                    // HTML with no iframe still becomes a generic web embed with
                                    // an empty base URI, but only if it contains a webview
                                    // element.
                                    if (iframe == null) {
                                        this.addWebViewEmbed(document, 86, "");
                                    } else if (iframe.attr("src").contains("soundcloud.com")) {
                                        Element soundcloudFrame = document.selectFirst("iframe");
                                        if (soundcloudFrame != null) {
                                            String src = soundcloudFrame.attr("src");
                                            model = new SimplePostModel();
                                            model.viewType = 59;
                                            StringBuilder urlBuilder;
                                            // A src that does not start with "http", such as
                                            // "//host/path", gets "https:" prepended.
                                            if (src.startsWith("http")) {
                                                model.videoUrl = src;
                                            } else {
                                                urlBuilder = new StringBuilder();
                                                urlBuilder.append("https:");
                                                urlBuilder.append(src);
                                                model.videoUrl = urlBuilder.toString();
                                            }
                                        } else {
                                            model = null;
                                        }

                                        if (model != null) {
                                            embedModels.add(model);
                                        }
                                    } else if (iframe.attr("src").contains("quiz")) {
                                        this.addWebViewEmbed(document, 85, "https://quiz.tryinteract.com");
                                    } else if (iframe.attr("src").contains("sudoku")) {
                                        this.addWebViewEmbed(document, 90, "https://cdn2.amuselabs.com");
                                    } else if (iframe.attr("src").contains("crossword")) {
                                        this.addWebViewEmbed(document, 91, "https://cdn2.amuselabs.com");
                                    } else if (iframe.attr("src").contains("wordsearch")) {
                                        this.addWebViewEmbed(document, 92, "https://cdn2.amuselabs.com");
                                    } else if (iframe.attr("src").contains("player.vimeo.com") == false) {
                                        StringBuilder urlBuilder;
                                        String src = iframe.attr("src");
                                        // Any other src containing "player" becomes type 94 with
                                        // just a URL. Otherwise the raw block HTML decides between
                                        // a datawrapper row (107) and a generic iframe row (62).
                                        if (src.contains("player")) {
                                            model = new SimplePostModel();
                                            model.viewType = 94;
                                            if (src.startsWith("http")) {
                                                model.url = src;
                                            } else {
                                                urlBuilder = new StringBuilder();
                                                urlBuilder.append("https:");
                                                urlBuilder.append(src);
                                                model.url = urlBuilder.toString();
                                            }
                                        } else {
                                            model = null;
                                        }

                                        if (model != null) {
                                            embedModels.add(model);
                                        } else if (block.method.contains("datawrapper")) {
                                            src = iframe.attr("src");
                                            model = new SimplePostModel();
                                            model.viewType = 107;
                                            if (src.startsWith("http")) {
                                                model.url = src;
                                            } else {
                                                urlBuilder = new StringBuilder();
                                                urlBuilder.append("https:");
                                                urlBuilder.append(src);
                                                model.url = urlBuilder.toString();
                                            }

                                            Uri uri = Uri.parse(iframe.attr("src"));
                                            Element webView = document.selectFirst("webview");
                                            model.htmlElement = webView;
                                            if (webView != null) {
                                                StringBuilder originBuilder = new StringBuilder();
                                                originBuilder.append(uri.getScheme() != null ? uri.getScheme() : "https");
                                                originBuilder.append("://");
                                                originBuilder.append(uri.getHost());
                                                webView.setBaseUri(originBuilder.toString());
                                            }

                                            embedModels.add(model);
                                        } else {
                                            src = iframe.attr("src");
                                            model = new SimplePostModel();
                                            model.viewType = 62;
                                            if (src.startsWith("http")) {
                                                model.url = src;
                                            } else {
                                                urlBuilder = new StringBuilder();
                                                urlBuilder.append("https:");
                                                urlBuilder.append(src);
                                                model.url = urlBuilder.toString();
                                            }

                                            Uri uri = Uri.parse(iframe.attr("src"));
                                            Element webView = document.selectFirst("webview");
                                            model.htmlElement = webView;
                                            if (webView != null) {
                                                StringBuilder originBuilder = new StringBuilder();
                                                originBuilder.append(uri.getScheme() != null ? uri.getScheme() : "https");
                                                originBuilder.append("://");
                                                originBuilder.append(uri.getHost());
                                                webView.setBaseUri(originBuilder.toString());
                                            }

                                            embedModels.add(model);
                                        }
                                    }
                                }
                            }
                            // Skips every later tag check for this "p" block, including blocks
                            // that matched nothing above.
                            continue;
                        }
                    }

                    // Reached only for non-"p" tags or "p" blocks without contentType. The first
                    // video element becomes a type 10056 row.
                    if (tag.equals("p") && block.headers.selectFirst("video") != null) {
                        Element video = block.headers.selectFirst("video");
                        if (video != null) {
                            String src = video.attr("src");
                            model = new SimplePostModel();
                            model.viewType = 10056;
                            model.htmlElement = block.headers;
                            model.videoUrl = src;
                            // The thumbnail is guessed by swapping "playlist.m3u8" for
                            // "thumbnail_h.jpg". If the src lacks that text, featuredImage equals
                            // the src.
                            model.featuredImage = src.replace("playlist.m3u8", "thumbnail_h.jpg");
                            embedModels.add(model);
                        }
                        continue;
                    }

                    // Lists are flattened: each li becomes its own row, 47 for unordered lists and
                    // 48 for ordered ones.
                    if (tag.equals("ul")) {
                        ArrayList listItems = block.headers.select("li");
                        Iterator listIterator = listItems.iterator();

                        while (listIterator.hasNext()) {
                            Object listItem = listIterator.next();
                            this.addEmbedElement((Element) listItem, 47);
                        }
                    } else if (tag.equals("ol")) {
                        ArrayList listItems = block.headers.select("li");
                        Iterator listIterator = listItems.iterator();

                        while (listIterator.hasNext()) {
                            Object listItem = listIterator.next();
                            this.addEmbedElement((Element) listItem, 48);
                        }
                    } else {
                        if (tag.equals("p")) {
                            // The raw HTML in block.method is parsed again to look for a pullquote
                            // nested in a paragraph. The row itself uses the pullquote found in
                            // headers, which may be null.
                            if (Jsoup.parse(block.method).selectFirst("p pullquote") != null) {
                                Element pullquote = block.headers.selectFirst("pullquote");
                                model = new SimplePostModel();
                                model.viewType = 45;
                                model.htmlElement = pullquote;
                                embedModels.add(model);
                                continue;
                            }
                        }

                        if (tag.equals("pullquote")) {
                            Element pullquote = block.headers.selectFirst("pullquote");
                            model = new SimplePostModel();
                            model.viewType = 45;
                            model.htmlElement = pullquote;
                            embedModels.add(model);
                        } else if (tag.equals("readmore")) {
                            this.addEmbedElement(block.headers.selectFirst("strong"), 58);
                            ArrayList links = block.headers.select("a");
                            Iterator linkIterator = links.iterator();

                            while (linkIterator.hasNext()) {
                                Element link = (Element) linkIterator.next();
                                this.addEmbedElement(link, 10057);
                            }
                        } else if (tag.equals("p") && block.headers.selectFirst("relatedcoverage") != null) {
                            addRelatedCoverage(embedModels, block.headers);
                        } else if (tag.equals("relatedcoverage")) {
                            addRelatedCoverage(embedModels, block.headers);
                        } else if (tag.equals("p") && block.headers.selectFirst("img") != null) {
                            model = new SimplePostModel();
                            model.viewType = 52;
                            model.htmlElement = block.headers;
                            Element image = block.headers.selectFirst("img");
                            if (image != null) {
                                model.featuredImage = image.attr("src");
                            }

                            model.featuredImageCaption = "";
                            embedModels.add(model);
                        } else if (tag.equals("p") && block.headers.html().indexOf("infogram-embed") > 0) {
                            // The infogram row uses the webview element when it has inner HTML.
                            // Otherwise it uses the whole block, with the base URI set either way.
                            if (block.headers.selectFirst("div.infogram-embed") != null) {
                                model = new SimplePostModel();
                                model.viewType = 82;
                                Element webView = block.headers.selectFirst("webview");
                                model.htmlElement = webView;
                                if (webView != null && webView.html().isEmpty() == false) {
                                    model.htmlElement.setBaseUri("https://infogram.com");
                                } else {
                                    model.htmlElement = block.headers;
                                    model.htmlElement.setBaseUri("https://infogram.com");
                                }

                                embedModels.add(model);
                            }
                        } else if (tag.equals("img")) {
                            model = new SimplePostModel();
                            model.viewType = 52;
                            model.htmlElement = block.headers;
                            model.featuredImage = block.headers.attr("src");
                            model.featuredImageCaption = block.body;
                            embedModels.add(model);
                        } else if (tag.equals("a") && block.headers.selectFirst("img") != null) {
                            model = new SimplePostModel();
                            model.viewType = 88;
                            Element link = block.headers.selectFirst("a");
                            if (link != null) {
                                model.url = link.attr("href");
                            }

                            Element image = block.headers.selectFirst("img");
                            if (image != null) {
                                model.featuredImage = image.attr("src");
                                model.featuredImageCaption = image.text();
                            }

                            embedModels.add(model);
                        } else {
                            model = new SimplePostModel();
                            int viewType;
                            // Any tag not handled above is mapped here; one not listed gets 49.
                            switch (tag) {
                                case "p":
                                    viewType = 37;
                                    break;
                                case "h1":
                                    viewType = 38;
                                    break;
                                case "h2":
                                    viewType = 39;
                                    break;
                                case "h3":
                                    viewType = 40;
                                    break;
                                case "h4":
                                    viewType = 41;
                                    break;
                                case "h5":
                                    viewType = 42;
                                    break;
                                case "h6":
                                    viewType = 43;
                                    break;
                                case "img":
                                    viewType = 44;
                                    break;
                                case "pre":
                                    viewType = 46;
                                    break;
                                case "ol.li":
                                    viewType = 48;
                                    break;
                                case "ul.li":
                                    viewType = 47;
                                    break;
                                case "blockquote":
                                    viewType = 45;
                                    break;
                                default:
                                    viewType = 49;
                            }

                            model.viewType = viewType;
                            // Rows mapped to 49 are created but never added, so unknown tags
                            // produce nothing.
                            if (viewType != 49) {
                                model.htmlElement = block.headers;
                                embedModels.add(model);
                            }
                        }
                    }
                }
            }

            // Authors come after all content blocks. Only those whose phone field equals "on" add
            // a row, with countryCode used as the handle in the link HTML.
            Iterator authorIterator = post.authors.iterator();

            while (authorIterator.hasNext()) {
                Receipt author = (Receipt) authorIterator.next();
                if ("on".equals(author.phone)) {
                    model = new SimplePostModel();
                    model.viewType = 83;
                    StringBuilder followBuilder = new StringBuilder();
                    followBuilder.append("Follow ");
                    followBuilder.append(author.firstName);
                    followBuilder.append(" on Twitter: <a href=\"https://twitter.com/");
                    followBuilder.append(author.countryCode);
                    followBuilder.append("\" target=\"_blank\">@");
                    followBuilder.append(author.countryCode);
                    followBuilder.append("</a>");
                    model.desc = followBuilder.toString();
                    embedModels.add(model);
                }
            }

            // A second header model, type 106, closes the body when the details carry a non-empty
            // title.
            if (data != null) {
                String title = data.title;
                if (title != null && !title.isEmpty()) {
                    embedModels.add(createHeaderModel(106, post, data));
                }
            }

            // A non-empty language value becomes a type 87 row, stored in featuredImage.
            if (TextUtils.isEmpty(postData.language) == false) {
                model = new SimplePostModel();
                model.viewType = 87;
                model.featuredImage = postData.language;
                embedModels.add(model);
            }

            boolean hasBodyAds;
            // Ads count as available only when the article ad settings have a non-empty body list.
            if (adsArticle != null && adsArticle.getBody() != null && !adsArticle.getBody().isEmpty()) {
                hasBodyAds = true;
            } else {
                hasBodyAds = false;
            }

            // Ads are placed before the model at each slot. For example, with adStart 1,
            // adInterval 2, five models and two body ads, the order is m0, ad0, m1, m2, ad1, m3,
            // m4.
            if (showAds && hasBodyAds) {
                int bodyAdCount = adsArticle.getBody().size();
                int adStart = adsArticle.getAdStart();
                int adInterval = adsArticle.getAdInterval();
                int adIndex = 0;

                for (int position = 0; position < embedModels.size(); ++position) {
                    SimplePostModel item = (SimplePostModel) embedModels.get(position);
                    // A slot is adStart itself or any later position a whole number of intervals
                    // past it. For adStart 2 and interval 3 that gives positions 2, 5 and 8.
                    if (position >= adStart && (position == adStart || (position - adStart) % adInterval == 0)) {
                        // Without repeat set to TRUE, at most bodyAdCount slots get an ad. With
                        // it, adIndex keeps rising past that count.
                        if (adIndex < bodyAdCount || Boolean.TRUE.equals(adsArticle.getRepeat())) {
                            GetAdsSettingsResponse.AdId adId = adsArticle.getRotatingBodyAdId(adIndex);
                            if (adId != null) {
                                SimplePostModel adModel = new SimplePostModel();
                                adModel.id = adIndex;
                                adModel.adId = adId;
                                adModel.extraData = adTargets;
                                // The id records which ad slot this is, and the view type depends
                                // on whether the ad id is a Google native ad.
                                adModel.viewType = adId.isGoogleNativeAd() ? 78 : 79;
                                bodyItems.add(adModel);
                            }
                            // The index advances even when no ad id came back, so a slot without
                            // an id is still used up.
                            ++adIndex;
                        }
                    }

                    // Every content model is kept; ads only add rows before it.
                    bodyItems.add(item);
                }
            } else {
                // Without ads the models are copied in their content order.
                bodyItems.addAll(embedModels);
            }

            this.items.addAll(bodyItems);
        }

        // The notification row is added only when an option with a selected term is given, on
        // either path.
        if (notificationOption != null) {
            NotificationTermEntity selectedTerm = notificationOption.getSelectedTerm();
            if (selectedTerm != null) {
                model = new SimplePostModel();
                model.viewType = 97;
                model.notificationSetting = selectedTerm;
                model.flag = notificationFlag;
                // Without live info or video, the row goes in at index 4, after the header, the
                // post and two body rows, and only if at least four items exist. Otherwise it goes
                // at index 2 when more than one item exists. A custom-format build has one item,
                // so it never gets this row.
                if (this.liveInfo == null && !post.hasVideo()) {
                    if (this.items.size() > 3) {
                        this.items.add(4, model);
                    }
                } else if (this.items.size() > 1) {
                    this.items.add(2, model);
                }
            }
        }

        // The footer is appended after all other rows when requested.
        if (showFooter) {
            model = new SimplePostModel();
            model.viewType = 61;
            this.items.add(model);
        }

        boolean healthSection;
        // The health row needs a non-null sectionName and a location containing "health-53". A
        // null postData gives false.
        if (postData != null && postData.sectionName != null) {
            try {
                String location = postData.location;
                if (location != null) {
                    healthSection = location.contains("health-53");
                } else {
                    healthSection = false;
                }
            } catch (NumberFormatException e) {
                healthSection = false;
            }
        } else {
            healthSection = false;
        }

        if (healthSection) {
            SimplePostModel healthModel = new SimplePostModel();
            healthModel.viewType = 108;
            this.items.add(healthModel);
        }

    }
    /**
     * Wraps one element as a row of the given type and appends it straight to embedModels.
     */
    public final void addEmbedElement(Element htmlElement, Integer viewType) {
        SimplePostModel model = new SimplePostModel();
        model.viewType = viewType;
        model.htmlElement = htmlElement;
        this.embedModels.add(model);
    }

    /**
     * Builds a web embed from parsed HTML, with its content taken from the first webview element
     * and its base URI set. The URL comes from the first iframe's src.
     */
    public final void addWebViewEmbed(Document document, Integer viewType, String baseUri) {
        Element webView = document.selectFirst("webview");
        // HTML without a webview element adds no row at all.
        if (webView == null) {
            return;
        }

        SimplePostModel model = new SimplePostModel();
        model.viewType = viewType;
        model.htmlElement = webView;
        webView.setBaseUri(baseUri);
        Element iframe = document.selectFirst("iframe");
        // Without an iframe the row is still added, with no URL.
        if (iframe != null) {
            String src = iframe.attr("src");
            if (src.startsWith("http")) {
                model.url = src;
            } else {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("https:");
                urlBuilder.append(src);
                model.url = urlBuilder.toString();
            }
        }

        this.embedModels.add(model);
    }
    /**
     * Appends a heading row from the first strong element, then one type 67 row per link, to the
     * given list. Each link row records its image src as the thumbnail.
     */
    public static void addRelatedCoverage(ArrayList list, Element element) {
        Element heading = element.selectFirst("strong");
        SimplePostModel headingModel = new SimplePostModel();
        headingModel.viewType = 58;
        headingModel.htmlElement = heading;
        list.add(headingModel);
        ArrayList links = element.select("a");
        Iterator linkIterator = links.iterator();

        while (linkIterator.hasNext()) {
            Object next = linkIterator.next();
            Element link = (Element) next;
            SimplePostModel linkModel = new SimplePostModel();
            linkModel.viewType = 67;
            linkModel.htmlElement = link;
            Element image = link.selectFirst("img");
            String thumbnail;
            if (image != null) {
                thumbnail = image.attr("src");
            } else {
                thumbnail = null;
            }

            linkModel.thumbnailImage = thumbnail;
            // Removing the img from the link changes the shared element, so the image no longer
            // appears within the link's HTML.
            if (image != null) {
                image.remove();
            }

            list.add(linkModel);
        }

    }
    /**
     * Returns how much of the article, by text length, lies before the given block position, as a
     * whole percentage. Lengths are measured once and cached in each block.
     */
    public final int getReadPercent(int position) {
        PostWrapper currentPost = this.post;
        if (currentPost != null) {
            ArrayList contentItems = currentPost.contentItems;
            if (contentItems != null) {
                int size = contentItems.size();
                // An empty content list counts as fully read, while a missing post or list gives
                // 0.
                if (size == 0) {
                    return 100;
                } else if (position > size) {
                    return 100;
                } else {
                    long totalLength = 0L;
                    long readLength = 0L;

                    for (int index = 0; index < size; ++index) {
                        Request2 block = this.post.contentItems.get(index);
                        int length = block.retryCount;
                        // -1 means the text length has not been measured yet
                        if (length == -1) {
                            String html = block.method;
                            if (html == null) {
                                block.retryCount = 0;
                                length = 0;
                            } else {
                                // Length is the byte count of the block's plain text in the
                                // platform default charset. It is then stored so later calls skip
                                // parsing.
                                length = Jsoup.parse(html).text().getBytes().length;
                                block.retryCount = length;
                            }
                        }

                        // Blocks before position count as read; every block counts toward the
                        // total.
                        if (index < position) {
                            readLength += (long) length;
                        }

                        totalLength += (long) length;
                    }

                    // Integer division rounds down. For example, lengths 10, 30 and 60 with
                    // position 2 give 40 of 100, so 40. An all-zero total gives 0.
                    return totalLength > 0L ? (int) (readLength * 100L / totalLength) : 0;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * True when no post is held, as after a custom-format build, or when buildItems set version
     * 72. That happens only without live JSON and without video.
     */
    public final boolean isReady() {
        PostWrapper currentPost = this.post;
        if (currentPost != null) {
            Post2 postData = currentPost.data;
            if (postData == null || postData.version != 72) {
                return false;
            }
        }

        return true;
    }
    /**
     * Builds a header model from post details, falling back to empty strings when data is null.
     * post.summary must not be null.
     */
    public static SwipeSignifierModel createHeaderModel(int viewType, PostWrapper post, RawPostDetailsJsonData data) {
        String title;
        String image;
        String category;
        if (data != null) {
            // squareImage is preferred, then thumbnailSmall, then an empty string.
            if (data.squareImage == null) {
                if (data.thumbnailSmall == null) {
                    image = "";
                } else {
                    image = data.thumbnailSmall;
                }
            } else {
                image = data.squareImage;
            }

            if (data.primary_cat_name == null) {
                category = "";
            } else {
                // Escaped apostrophes (backslash before ') in the category name become plain
                // apostrophes; the summary gets the same treatment below.
                category = data.primary_cat_name.replace("\\'", "'");
            }

            title = data.getTitle();
        } else {
            image = "";
            category = "";
            title = "";
        }

        return new SwipeSignifierModel(viewType, post.summary.replace("\\'", "'"), category, title, image);
    }
}
