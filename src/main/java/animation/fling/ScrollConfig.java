/*
 * Reads the platform's scroll friction once, when the class initializes.
 */
package animation.fling;

import android.view.ViewConfiguration;

public abstract class ScrollConfig {
    public static final float scrollFriction = ViewConfiguration.getScrollFriction();
}
