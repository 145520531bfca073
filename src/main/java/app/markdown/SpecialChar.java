/*
 * Delimited node storing a single delimiter character next to the inherited closed flag.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class SpecialChar extends Delimited {
    public char delimiter;

    public SpecialChar() {
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
