/*
 * Field-less OnboardAction singleton, shared through its static INSTANCE field.
 */
package app.ui2;

public final class SkipAction extends OnboardAction {
    public static final SkipAction INSTANCE = new SkipAction();
}
