/*
 * Stand-in for a piece of the Braze SDK's request framework (com.braze.requests.framework), which the
 * SDK keeps obfuscated inside its own jar: the log line for a request due at a time (DatabaseQuery
 * kind 0). Called members only.
 */
package com.braze.requests.framework;

public final class b_2 {
    public static String b(long time, h_2 request) { return "Request " + request + " due at " + time; }
}
