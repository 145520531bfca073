/*
 * Block node recording its list marker: delimiter text, bullet character, start number, padding
 * and marker offset.
 */
package app.markdown;

import app.dispatch2.KeyValueStorage;

public final class ListItem extends Block {
    public String delimiterText;
    public char bulletChar;
    public String startNumber;
    public int padding;
    public int markerOffset;

    public ListItem() {}

    @Override
    public void accept(KeyValueStorage visitor) {
        visitor.visit(this);
    }
}
