/*
 * Holds descriptive metadata for a piece of content as mutable public fields, plus a version and a
 * cache time. toReceipt copies a subset of these fields into a new Receipt. equals and hashCode
 * use the EqualsBuilder and HashCodeBuilder helpers.
 */
package app.model;

import app.util.builder.EqualsBuilder;
import app.util.builder.HashCodeBuilder;

public final class Metadata2 {
    public String sourceId;
    public String contentType;
    public String headline;
    public String subtitle;
    public String category;
    public String language;
    public String region;
    public String publisher;
    public String edition;
    public String sectionName;
    public String slug;
    public String canonicalUrl;
    public String shareUrl;
    public String keywords;
    public String tagline;
    public String copyright;
    public long version;
    public long cachedAt;
    public Receipt toReceipt(long id, long userId){ Receipt _r=new Receipt(id,userId,sourceId); _r.line1=headline; _r.line2=edition; _r.firstName=category; _r.lastName=language; _r.zip=tagline; _r.state=copyright; _r.countryCode=canonicalUrl; _r.phone=shareUrl; _r.email=sourceId; _r.city=region; return _r; }
    /**
     * Feeds all eighteen fields to the builder and returns its accumulated isEquals result.
     */
    @Override public boolean equals(Object o) { if(this==o) return true; if(!(o instanceof Metadata2)) return false; EqualsBuilder _b=new EqualsBuilder(); Metadata2 _o =(Metadata2)o; _b.appendLong(version,_o.version); _b.appendLong(cachedAt,_o.cachedAt); _b.appendObject(headline,_o.headline); _b.appendObject(subtitle,_o.subtitle); _b.appendObject(category,_o.category); _b.appendObject(language,_o.language); _b.appendObject(region,_o.region); _b.appendObject(publisher,_o.publisher); _b.appendObject(edition,_o.edition); _b.appendObject(sectionName,_o.sectionName); _b.appendObject(slug,_o.slug); _b.appendObject(canonicalUrl,_o.canonicalUrl); _b.appendObject(shareUrl,_o.shareUrl); _b.appendObject(keywords,_o.keywords); _b.appendObject(tagline,_o.tagline); _b.appendObject(copyright,_o.copyright); _b.appendObject(sourceId,_o.sourceId); _b.appendObject(contentType,_o.contentType); return _b.isEquals; }
    /**
     * Hashes seventeen fields but leaves out sourceId, so records that differ only in sourceId
     * share a hash; records that equals treats as equal still hash alike.
     */
    @Override public int hashCode() { HashCodeBuilder _b=new HashCodeBuilder(); _b.appendLong(version); _b.appendObject(headline); _b.appendObject(subtitle); _b.appendObject(category); _b.appendObject(language); _b.appendObject(region); _b.appendObject(publisher); _b.appendObject(edition); _b.appendObject(sectionName); _b.appendObject(slug); _b.appendObject(canonicalUrl); _b.appendObject(shareUrl); _b.appendObject(keywords); _b.appendObject(tagline); _b.appendObject(copyright); _b.appendObject(contentType); _b.appendLong(cachedAt); return _b.hashCode(); }
}
