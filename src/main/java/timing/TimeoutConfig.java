/*
 * A fixed 3000 ms timeout, a backoff multiplier of 2.0, and a changeable retry count starting at
 * zero.
 */
package timing;

public final class TimeoutConfig {

    public final double backoffMultiplier = 2.0;
    public int retries 	   = 0;

    public final long timeoutMillis  = 3000L;

}
