/*
 * Stand-in for a request of the Braze SDK's request framework (com.braze.requests.framework), which
 * the SDK keeps obfuscated inside its own jar. Only the type that DatabaseQuery kind 0 takes.
 */
package com.braze.requests.framework;

public final class h_2 {
}
