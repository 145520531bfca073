/*
 * Declares no methods, so it is usable only as a type in declarations or instanceof checks.
 */
package app.repository;

public interface Marker {

}
