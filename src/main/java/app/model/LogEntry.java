/*
 * Holds one log record: level, tag, message, duration and timestamp.
 */
package app.model;

public final class LogEntry { public String level; public String tag; public String message; public long durationMillis; public long timestampMillis; }
