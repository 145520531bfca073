/*
 * Holds one shared default AccountManagementViewModel built from zeros, false flags, an empty list
 * and a coroutine scope over EmptyCoroutineContext.
 */
package app.db.queries;

import app.auth.AuthResult;
import app.concurrency.CoroutineScopes;
import app.seek.CombinedHomeState;
import app.units.ConstraintsBuilder;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;

public abstract class LayoutDefaults {
  /**
   * Because the field is static, it is created once when LayoutDefaults initializes, and every
   * reader shares that instance.
   */
  public static final AccountManagementViewModel defaultParams = new AccountManagementViewModel(
     null, 0,
    false, 0.0F, new LoginViewModel0(), 0.0F, false, CoroutineScopes.create(EmptyCoroutineContext.INSTANCE), AuthResult.defaultDensity(), ConstraintsBuilder.create(0, 0, 15), CollectionsKt.emptyList(), 0, 0, 0, CombinedHomeState.Vertical, 0, 0);
}
