/*
 * Subclass of ChangePasswordViewModel that adds no members and, being final, cannot be extended
 * further.
 */
package concurrent;

public final class EmptyHolder extends ChangePasswordViewModel {
}
