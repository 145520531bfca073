/*
 * Block node carrying an integer level, handed to the visitor's Heading overload.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Heading extends Block {
    public int level;

    public Heading() {
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
