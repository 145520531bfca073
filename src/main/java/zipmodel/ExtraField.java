package zipmodel;

/** One extra data record of a file header: a 2-byte id, a 2-byte size, then the data. */
public class ExtraField {
    public final int kind;
    public long headerId;
    public int dataSize;
    public byte[] data;

    public ExtraField(int kind) {
        this.kind = kind;
    }
}
