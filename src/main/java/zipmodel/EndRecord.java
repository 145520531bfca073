package zipmodel;

/** End of central directory record. signature is the 1-based header kind (4). */
public class EndRecord {
    public int signature;
    public int diskNumber;
    public int diskWithCentralDir;
    public int entriesOnDisk;
    public int totalEntries;
    public long endRecordOffset;
    public long centralDirOffset;
    public String comment = "";
}
