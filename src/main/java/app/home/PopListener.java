/*
 * Two hooks; onPopCompleted defaults to doing nothing, so implementers need only onPopRequested.
 */
package app.home;

 public interface PopListener {
    void onPopRequested();

    default void onPopCompleted() {
    }
}
