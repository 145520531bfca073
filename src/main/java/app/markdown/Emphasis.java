/*
 * Delimited node recording a marker character and a count; accept dispatches to the visitor by its
 * static type.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Emphasis extends Delimited {
    public int count;
    public char marker;

    public Emphasis() {
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
