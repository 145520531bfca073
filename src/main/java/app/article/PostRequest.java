/*
 * A mutable value that pairs a post id with a recommended-posts flag; equality, hash and text form
 * are all built from both fields.
 */
package app.article;

public final class PostRequest {
    public long postId;
    public boolean needRecommendedPosts;

    @Override
    public final int hashCode() {
        // Example: postId 2 with the flag true gives 2 * 31 + 1231 = 1293, since Long.hashCode(2)
        // is 2 and Boolean.hashCode(true) is 1231.
        return Boolean.hashCode(this.needRecommendedPosts) + Long.hashCode(this.postId) * 31;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PostRequest)) {
            return false;
        }
        PostRequest data = (PostRequest) obj;
        // Two requests are equal only when both the id and the flag match.
        if (this.postId != data.postId) {
            return false;
        }
        return this.needRecommendedPosts == data.needRecommendedPosts;
    }

    @Override
    public final String toString() {
        long l = this.postId;
        boolean z = this.needRecommendedPosts;
        StringBuilder subtitle = new StringBuilder("Request(postId=");
        subtitle.append(l);
        subtitle.append(", needRecommendedPosts=");
        subtitle.append(z);
        subtitle.append(")");
        return subtitle.toString();
    }
}
