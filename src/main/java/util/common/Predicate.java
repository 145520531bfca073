/*
 * Single-method test on an arbitrary object, returning whether it matches.
 */
package util.common;

public interface Predicate {
    boolean apply(Object input);
}
