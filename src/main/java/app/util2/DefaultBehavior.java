/*
 * Shared single instance of an AuthResult subtype that adds no members.
 */
package app.util2;

import auth.AuthResult;

public final class DefaultBehavior extends AuthResult {
    public static final DefaultBehavior instance = new DefaultBehavior();
}
