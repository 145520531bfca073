/*
 * Single-method callback that hands over one submitted string.
 */
package app.dialog;

public interface TextSubmitListener {
    void submit(String password);
}
