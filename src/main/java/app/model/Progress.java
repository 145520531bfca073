/*
 * Holds elapsed milliseconds and a completion percentage.
 */
package app.model;

public final class Progress {
    public long elapsedMillis;
    public int percent;
}
