package zipmodel;

/** Zip64 end of central directory locator. */
public class Zip64Locator {
    public final int kind;
    public int signature;
    public int diskWithZip64End;
    public long zip64EndOffset;
    public int totalDisks;

    public Zip64Locator(int kind) {
        this.kind = kind;
    }
}
