/*
 * A decode error whose message is built by StringFormat.withPrefix from the unknown field's index.
 */
package decode;

import text.StringFormat;

public final class UnknownFieldException extends DecodeException {

    public UnknownFieldException(int index) {
        super(StringFormat.withPrefix(index, "An unknown field for index "));
    }

}
