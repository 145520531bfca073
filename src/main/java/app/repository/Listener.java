/*
 * Callback that receives an integer event id together with an untyped payload.
 */
package app.repository;

public interface Listener {

    void onEvent(int eventId, Object data);
}
