/*
 * Single-method callback that delivers one string result.
 */
package app.offer;

public interface StringCallback {
    void onResult(String value);
}
