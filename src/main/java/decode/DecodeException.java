/*
 * An unchecked decode error; because it extends IllegalArgumentException, existing catches of that
 * type also catch it.
 */
package decode;

public class DecodeException extends IllegalArgumentException {
    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
