/*
 * A decode error that carries a raw list of fields and a label. Its cause must be another
 * ValueListException, so these failures can be chained into a nested sequence.
 */
package decode;

import java.util.List;

public final class ValueListException extends DecodeException {
    public final List fields;
    public final String label;

    public ValueListException(String message, ValueListException cause, List fields, String label) {
        super(message, cause);
        this.fields = fields;
        this.label = label;
    }

}
