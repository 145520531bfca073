/*
 * Maps each DeepLinkResult.Status ordinal to a case number: FOUND to 1, NOT_FOUND to 2, and every
 * other status to 0. A constant absent at run time is skipped through the caught NoSuchFieldError.
 */
package app.background;

import com.appsflyer.deeplink.DeepLinkResult;

@SuppressWarnings("all")
public abstract class DeepLinkStatusMap {
    public static final int[] $SwitchMap$com$appsflyer$deeplink$DeepLinkResult$Status;

    static {
        int[] statusMap = new int[DeepLinkResult.Status.values().length];
        try {
            statusMap[DeepLinkResult.Status.FOUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusMap[DeepLinkResult.Status.NOT_FOUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$appsflyer$deeplink$DeepLinkResult$Status = statusMap;
    }
}
