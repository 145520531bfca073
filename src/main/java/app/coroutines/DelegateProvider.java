/*
 * Interface for objects that hand out an OpenHelper delegate.
 */
package app.coroutines;

import storage.OpenHelper;

public interface DelegateProvider {
    OpenHelper getDelegate();
}
