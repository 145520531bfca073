/*
 * Implements a_2 with no fields or methods, so it wraps no views.
 */
package app.ui.binding;

import v8.a_2;

public final class EmptyBinding implements a_2 {
}
