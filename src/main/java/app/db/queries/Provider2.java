/*
 * Reads one state value and acts on it according to kind. Kind 0 builds an ItemScope from the
 * stored content function, and kind 1 calls the stored factory and returns its ItemProvider. Kinds
 * 2 and 3 reset the state to false, and any other kind returns the stored list.
 */
package app.db.queries;

import app.runtime.CombinedHomeState;
import app.runtime.VideoContainer;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class Provider2 implements Function0 {
   public final int kind;

   public final CombinedHomeState state;

   public Provider2(CombinedHomeState state, int kind) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0: {
            return new ItemScope((Function1) this.state.getValue());
         }
         case 1:
            return (ItemProvider) ((Function0) this.state.getValue()).invoke();
         case 2:
            this.state.setValue(Boolean.valueOf(false));
            return Unit.INSTANCE;
         case 3:
            this.state.setValue(Boolean.valueOf(false));
            return Unit.INSTANCE;
         default: {
            VideoContainer holder = this.state;
            // Only this branch checks for null; a null state makes the other kinds throw
            // NullPointerException.
            return holder != null ? (List) holder.getValue() : null;
         }
      }
   }
}
