/*
 * Stand-in for a piece of the Braze SDK's request framework (com.braze.requests.framework), which the
 * SDK keeps obfuscated inside its own jar: the log line for a scheduled request retried at a time
 * (DatabaseQuery kind 1). Called members only.
 */
package com.braze.requests.framework;

public final class g_2 {
    public static String b(long time, b_2 scheduled) { return "Retrying " + scheduled + " at " + time; }
}
