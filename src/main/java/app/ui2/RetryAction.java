/*
 * Field-less OnboardAction singleton, shared through its static INSTANCE field.
 */
package app.ui2;

public final class RetryAction extends OnboardAction {
    public static final RetryAction INSTANCE = new RetryAction();
}
