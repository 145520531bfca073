/*
 * Gson model of one page of editions with its paging counters, plus a converter that turns each
 * edition into a SessionBundle pairing a Post2 with a Session2, both keyed by the edition id. The
 * mapping does not follow the field names: the edition link goes into post.title, the title into
 * subtitle, the large thumbnail into url and the small one into imageUrl. Code reading these
 * bundles has to use the same mapping.
 */
package com.lorlevex.news.server.json;

import app.model.Post2;
import app.model.Session2;
import app.model.SessionBundle;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import db.CursorUtil;

public class RawEditionsResponse {
    @Expose @SerializedName("current_page")
    public int currentPage;
    @Expose @SerializedName("total_pages")
    public int totalPages;
    @Expose @SerializedName("editions")
    public List<RawEdition> editions;

    @NonNull
    public List<SessionBundle> convertToMagazines() {
        ArrayList<SessionBundle> magazines = new ArrayList<>();

        // A missing editions array yields an empty list rather than null, keeping the @NonNull
        // promise.
        if (editions != null) {
            for (RawEdition edition : editions) {
                Session2 session = new Session2(edition.editionId);

                Post2 post = new Post2(edition.editionId);
                post.title = edition.link;
                post.subtitle = edition.title;
                post.publishTime = edition.publishDate;
                post.updateTime = edition.updatedDate;
                post.url = edition.thumbnail;
                post.imageUrl = edition.thumbnailSmall;

                // The token comes from the publish time through CursorUtil, and attempts holds the
                // edition category id; authorList and editionDate are not carried over.
                session.token = CursorUtil.convertTimestamp(post.publishTime);
                session.attempts = edition.editionCatId;

                SessionBundle magazine = new SessionBundle();
                magazine.profile = post;
                magazine.session = session;

                magazines.add(magazine);
            }
        }

        return magazines;
    }

    public static class RawEdition {
        @Expose @SerializedName("edition_id")
        public long editionId;
        @Expose @SerializedName("edition_cat_id")
        public int editionCatId;
        @Expose @SerializedName("edition_date")
        public String editionDate;
        @Expose @SerializedName("title")
        public String title;
        @Expose @SerializedName("link")
        public String link;
        @Expose @SerializedName("thumbnail")
        public String thumbnail;
        @Expose @SerializedName("thumbnail_small")
        public String thumbnailSmall;
        @Expose @SerializedName("publish_date")
        public long publishDate;
        @Expose @SerializedName("updated_date")
        public long updatedDate;
        @Expose @SerializedName("author")
        public List<RawAuthor> authorList;
    }
}
