/*
 * Block node tagged with a fixed integer kind.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class Separator extends Block {
    public final int kind;

    public Separator(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(KeyValueStorage visitor) {
        // Both branches make the same call, so kind does not change which visit overload runs.
        switch (kind) {
            case 0:
                visitor.visit(this);
                return;
            default:
                visitor.visit(this);
                return;
        }
    }
}
