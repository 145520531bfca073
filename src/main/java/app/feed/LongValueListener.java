/*
 * Single-method callback through which a long value is delivered to its implementer.
 */
package app.feed;

public interface LongValueListener {

    void onValueChanged(long value);
}
