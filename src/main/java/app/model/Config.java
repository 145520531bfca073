/*
 * Declares a final subclass of a_2 that adds no members.
 */
package app.model;

import lj.a_2;

public final class Config extends a_2 {
}
