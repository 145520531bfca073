/*
 * Wraps a single SettingsHolder in an immutable field, with no behavior.
 */
package app.db.queries;

public final class StateHolder {
   public final SettingsHolder state;

   public StateHolder(SettingsHolder composable) {
      this.state = composable;
   }
}
