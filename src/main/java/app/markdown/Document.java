/*
 * Block node named Document; accept passes it to the visitor's visit overload for its static type.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Document extends Block {

    public Document() {
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
