/*
 * Field-less OnboardAction singleton that ComposeAction0 sends when built with id 1.
 */
package app.ui2;

public final class ConfirmAction extends OnboardAction {
    public static final ConfirmAction INSTANCE = new ConfirmAction();
}
