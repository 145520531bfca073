package androidx.appcompat.widget;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.MenuHostHelper;

/**
 * Reads the menu listeners that ActionMenuView and Toolbar keep package-private, for the
 * toolbar menu role of app.core2.AnalyticsDelegate.
 */
public final class ToolbarMenuAccess {
    private ToolbarMenuAccess() {
    }

    public static ActionMenuView.OnMenuItemClickListener clickListener(ActionMenuView view) {
        return view.mOnMenuItemClickListener;
    }

    public static MenuBuilder.Callback menuCallback(ActionMenuView view) {
        return view.mMenuBuilderCallback;
    }

    public static MenuHostHelper menuHost(Toolbar toolbar) {
        return toolbar.mMenuHostHelper;
    }

    public static Toolbar.OnMenuItemClickListener clickListener(Toolbar toolbar) {
        return toolbar.mOnMenuItemClickListener;
    }
}
