/*
 * Component factory whose create call depends on i. A value of 0 passes the name and reqs, as a
 * version extractor, to LibraryVersionComponent.a. Any other value passes them, as a Component, to
 * ComponentMonitor.a.
 */
package app.library;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

public final class RegistrarFactory implements ComponentFactory {
  public final int i;
  public final String factory;
  public final Object reqs;

  public RegistrarFactory(String factory, Object reqs, int i) {
    this.i = i;
    this.factory = factory;
    // reqs must match the type that i selects, or the cast in create throws ClassCastException.
    this.reqs = reqs;
  }

  @Override
  public Object create(ComponentContainer container) {
    switch (i) {
      case 0:
        return LibraryVersionComponent.a(factory, (LibraryVersionComponent.VersionExtractor) reqs, container);
      default:
        return ComponentMonitor.a(factory, (Component) reqs, container);
    }
  }
}
