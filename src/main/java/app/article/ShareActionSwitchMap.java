/*
 * Builds once, at class load, a lookup from ShareOption ordinal to a case number for switching on
 * share options. Each store sits in a try that catches only NoSuchFieldError.
 */
package app.article;

public abstract class ShareActionSwitchMap {
    /**
     * Despite its name, this field holds the ShareOption table built below, indexed by option
     * ordinal.
     */
    public static final int[] $SwitchMap$app$article$ShareTarget;

    static {
        int[] targetMapping = new int[ShareTarget.values().length];
        try {
            targetMapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ShareTarget target = ShareTarget.GIFT;
            targetMapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ShareTarget target = ShareTarget.GIFT;
            targetMapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ShareTarget target = ShareTarget.GIFT;
            targetMapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        // Ordinals 1 to 7 map to cases 1 to 7 and ordinal 0 maps to 8; any ordinal past 7 stays 0.
        // Example: ordinal 3 gives case 3, and ordinal 0 gives case 8.
        int[] optionMapping = new int[ShareOption.values().length];
        // ShareOption needs at least eight values. A shorter enum makes one of these stores throw
        // ArrayIndexOutOfBoundsException, which the catches do not cover, and class loading fails.
        try {
            optionMapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ShareOption option = ShareOption.CopyLink;
            optionMapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ShareOption option = ShareOption.CopyLink;
            optionMapping[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ShareOption option = ShareOption.CopyLink;
            optionMapping[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ShareOption option = ShareOption.CopyLink;
            optionMapping[5] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ShareOption option = ShareOption.CopyLink;
            optionMapping[6] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ShareOption option = ShareOption.CopyLink;
            optionMapping[7] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ShareOption option = ShareOption.CopyLink;
            optionMapping[0] = 8;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$article$ShareTarget = optionMapping;
    }
}
