/*
 * Holds a link colour and underline flag tagged by kind; toString formats them only for kind 2.
 */
package app.coroutines;

public final class GlobalUiProperty {
    public final int kind;
    public String linkColor;
    public boolean shouldShowLinkUnderline;

    /**
     * Leaves linkColor null and the flag false.
     */
    public GlobalUiProperty(int kind) {
        this.kind = kind;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 2:
                // Example: kind 2 with true and "#fff" gives
                // OTGlobalUIProperty{shouldShowlinkUnderline=true, linkColor='#fff'}; a null
                // colour prints as 'null'.
                StringBuilder sb = new StringBuilder("OTGlobalUIProperty{shouldShowlinkUnderline=");
                sb.append(this.shouldShowLinkUnderline);
                sb.append(", linkColor='");
                return sb.append(this.linkColor).append("'}").toString();
            default:
                return super.toString();
        }
    }

    public GlobalUiProperty(boolean shouldShowLinkUnderline, String linkColor, int kind) {
        this.kind = kind;
        this.shouldShowLinkUnderline = shouldShowLinkUnderline;
        this.linkColor = linkColor;
    }
}
