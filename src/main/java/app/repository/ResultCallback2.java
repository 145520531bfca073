/*
 * Single-method callback that receives one untyped result value.
 */
package app.repository;

public interface ResultCallback2 {

    void onResult(Object result);
}
