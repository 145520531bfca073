package app.ui2;

/**
 * Field-less OnboardAction singleton that ComposeAction0 sends when built with id 0.
 */
public final class DismissAction extends OnboardAction {
    public static final DismissAction INSTANCE = new DismissAction();
}
