/*
 * Inline node, not a block, that passes itself to the visitor on accept.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Footnote extends StateObserver {

    public Footnote() { }

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
