/*
 * Holds an immutable record of one account's bookmark and reading state for a post: the two ids, a
 * bookmarked flag, read position, timestamp, video and audio positions and a sync flag. The static
 * copyWith method and the four-argument constructor both take a bit mask that decides, field by
 * field, whether to keep a value or reset it. Equality, hashing and toString all cover the eight
 * fields in declaration order.
 */
package app.model;

import util.CapacityUtil;
import app.util.ObjectHelpers;

public final class Bookmark {

    public final long accountId;
    public final long postId;
    public final boolean isBookmarked;
    public final int lastReadPosition;
    public final long timestamp;
    public final long videoPosition;
    public final long audioPosition;
    public final boolean isSync;

    public Bookmark(
            long accountId,
            long postId,
            boolean isBookmarked,
            int lastReadPosition,
            long timestamp,
            long videoPosition,
            long audioPosition,
            boolean isSync
    ) {
        this.accountId = accountId;
        this.postId = postId;
        this.isBookmarked = isBookmarked;
        this.lastReadPosition = lastReadPosition;
        this.timestamp = timestamp;
        this.videoPosition = videoPosition;
        this.audioPosition = audioPosition;
        this.isSync = isSync;
    }

    /** Bits set in mask keep the source's value; clear bits take the given value (booleans become true). */
    public static Bookmark copyWith(Bookmark src, long newTs, long newVideoPos, long newAudioPos, int mask) { return new Bookmark(src.accountId, src.postId, (mask & 4) != 0 ? src.isBookmarked : true, src.lastReadPosition, (mask & 0x10) != 0 ? src.timestamp : newTs, (mask & 0x20) != 0 ? src.videoPosition : newVideoPos, (mask & 0x40) != 0 ? src.audioPosition : newAudioPos, (mask & 0x80) != 0 ? src.isSync : true); }
    /**
     * Builds a fresh bookmark with isBookmarked false and zero timestamp and positions; mask bit 8
     * zeroes lastReadPosition, and isSync is true only when bit 0x80 is clear, so mask 0x88 gives
     * position 0 and isSync false while mask 0 keeps the position and gives isSync true. Its
     * argument order differs from the main constructor: position and mask come first, then the
     * ids.
     */
    public Bookmark(int lastReadPosition, int mask, long accountId, long postId) { this(accountId, postId, false, (mask & 8) != 0 ? 0 : lastReadPosition, 0L, 0L, 0L, (mask & 0x80) == 0); }
    /**
     * Compares all eight fields with ==, so two bookmarks are equal only when every id, flag,
     * position and time matches.
     */
    @Override public boolean equals(Object o) { if (this == o) return true; if (!(o instanceof Bookmark)) return false; Bookmark _b = (Bookmark)o; return accountId==_b.accountId && postId==_b.postId && isBookmarked==_b.isBookmarked && lastReadPosition==_b.lastReadPosition && timestamp==_b.timestamp && videoPosition==_b.videoPosition && audioPosition==_b.audioPosition && isSync==_b.isSync; }
    /**
     * Folds the fields into the hash in declaration order through the ObjectHelpers and
     * CapacityUtil mixers, each with factor 31, then adds Boolean.hashCode of isSync last.
     */
    @Override public int hashCode() { int _h = ObjectHelpers.mixBoolean(ObjectHelpers.mixLong(Long.hashCode(accountId) * 31, postId, 31), 31, isBookmarked); int _i = ObjectHelpers.mixLong(ObjectHelpers.mixLong(ObjectHelpers.mixLong(CapacityUtil.mixInt(lastReadPosition, _h, 31), timestamp, 31), videoPosition, 31), audioPosition, 31); return Boolean.hashCode(isSync) + _i; }
    /**
     * Produces text of the form Bookmark(accountId=…, postId=…, …, isSync=…) listing all eight
     * fields in order; the appendField call covers the videoPosition part and the audioPosition
     * label before the audio value is appended.
     */
    @Override public String toString() { StringBuilder _s = new StringBuilder("Bookmark(accountId=").append(accountId).append(", postId="); _s.append(postId); _s.append(", isBookmarked=").append(isBookmarked); _s.append(", lastReadPosition=").append(lastReadPosition); _s.append(", timestamp=").append(timestamp); ObjectHelpers.appendField(_s, ", videoPosition=", videoPosition, ", audioPosition="); return _s.append(audioPosition).append(", isSync=").append(isSync).append(")").toString(); }
}
