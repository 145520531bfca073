package app.session;

/** The common type of the session's counter, flag and state holders. */
public interface SessionBase {
}
