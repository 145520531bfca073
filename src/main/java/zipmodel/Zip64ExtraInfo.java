package zipmodel;

/** The zip64 extra field of a file header; -1 marks a value the field does not carry. */
public class Zip64ExtraInfo {
    public final int kind;
    public long uncompressedSize = -1L;
    public long compressedSize = -1L;
    public long localHeaderOffset = -1L;
    public int diskNumber = -1;

    public Zip64ExtraInfo(int kind) {
        this.kind = kind;
    }
}
