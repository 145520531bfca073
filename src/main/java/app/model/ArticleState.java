/*
 * Holds the mutable display state of one article, with value equality over all fifteen fields.
 */
package app.model;

import java.util.Objects;
import java.util.Arrays;

import app.account.Account2;

public final class ArticleState implements Account2 {
    public boolean isLiked;
    public boolean isRead;
    public String title;
    public String summary;
    public String imageUrl;
    public String thumbnailUrl;
    public String section;
    public String author;
    public long publishedAt;
    public int rank;
    public String url;
    public long updatedAt;
    public long expiresAt;
    public boolean isDownloaded;
    public boolean isPinned;
    /**
     * Compares every one of the fifteen fields; primitives use == and the strings use
     * Objects.equals, so two null strings count as equal.
     */
    @Override public boolean equals(Object o) { if (this == o) return true; if (!(o instanceof ArticleState)) return false; ArticleState _x = (ArticleState)o; return updatedAt==_x.updatedAt && isRead==_x.isRead && isPinned==_x.isPinned && isDownloaded==_x.isDownloaded && isLiked==_x.isLiked && publishedAt==_x.publishedAt && rank==_x.rank && Objects.equals(title,_x.title) && Objects.equals(author,_x.author) && Objects.equals(section,_x.section) && Objects.equals(summary,_x.summary) && Objects.equals(url,_x.url) && Objects.equals(imageUrl,_x.imageUrl) && Objects.equals(thumbnailUrl,_x.thumbnailUrl) && expiresAt==_x.expiresAt; }
    /**
     * Hashes the same fifteen fields that equals compares, boxing the primitives into an Object
     * array, so equal states always hash alike; because the fields are public and mutable, a
     * change made while the object sits in a hash set or map key changes its hash.
     */
    @Override public int hashCode() { return Arrays.hashCode(new Object[]{updatedAt,title,author,section,summary,url,isRead,isPinned,isDownloaded,isLiked,imageUrl,thumbnailUrl,publishedAt,rank,expiresAt}); }
}
