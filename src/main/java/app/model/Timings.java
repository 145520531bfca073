/*
 * Holds start, end, duration and paused times, each in milliseconds.
 */
package app.model;

public final class Timings { public long startMillis; public long endMillis; public long durationMillis; public long pausedMillis; }
