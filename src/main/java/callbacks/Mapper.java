/*
 * Single-method contract that turns one untyped item into another untyped result.
 */
package callbacks;

public interface Mapper {
    Object transform(Object item);
}
