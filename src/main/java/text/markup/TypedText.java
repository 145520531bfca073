package text.markup;

public final class TypedText {
    public final boolean isTag;
    public final String text;

    /**
     * @param text text
     * @param isTag {@code true} if {@code text} is a tag content, {@code false} otherwise.
     */
    public TypedText(String text, boolean isTag) {
        this.isTag = isTag;
        this.text = text;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The label is "tag" or "text" depending on isTag, then ": " and the text.
        return new StringBuilder(this.isTag ? "tag" : "text").append(": ").append(this.text).toString();
    }
}
