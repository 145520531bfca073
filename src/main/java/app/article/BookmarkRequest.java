/*
 * Immutable value pairing a post id with an account id, with equality, hashing and text built from
 * both fields.
 */
package app.article;

import app.helpers.CommonUtils;

public final class BookmarkRequest {
    public final long postId;
    public final long accountId;

    public BookmarkRequest(long postId, long accountId) {
        this.postId = postId;
        this.accountId = accountId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BookmarkRequest)) {
            return false;
        }
        BookmarkRequest bookmarkRequest = (BookmarkRequest) obj;
        // Two requests are equal only when both ids match, so the same post for a different
        // account is a distinct request.
        return this.postId == bookmarkRequest.postId && this.accountId == bookmarkRequest.accountId;
    }

    @Override
    public final int hashCode() {
        // Combines the ids in the usual 31-multiplier style, e.g. postId 1 and accountId 2 give
        // 1*31 + 2 = 33.
        return Long.hashCode(this.accountId) + (Long.hashCode(this.postId) * 31);
    }

    @Override
    public final String toString() {
        long postId = this.postId;
        long accountId = this.accountId;
        StringBuilder sbO = new StringBuilder("BookmarkRequest(postId=").append(postId).append(", accountId=");
        return CommonUtils.appendLongAndString(accountId, ")", sbO);
    }
}
