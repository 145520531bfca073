/*
 * Holds a session token, last-activity time and attempt count; one constructor presets
 * lastActiveAt.
 */
package app.model;

public final class Session2 {
    public String token;
    public long lastActiveAt;
    public int attempts;
    public Session2(long lastActiveAt) { this.lastActiveAt = lastActiveAt; }
    public Session2() {}
}
