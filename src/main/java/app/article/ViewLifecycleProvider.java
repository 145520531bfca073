/*
 * Exposes a LifecycleOwner for the view through one getter.
 */
package app.article;

public interface ViewLifecycleProvider {
    androidx.lifecycle.LifecycleOwner getViewLifecycleOwner();
}
