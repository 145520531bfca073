/*
 * Plain fields of the zip64 end of central directory record.
 */
package zipmodel;

/** Zip64 end of central directory record. */
public class Zip64EndRecord {
    public int signature;
    public long recordSize;
    public int versionMadeBy;
    public int versionNeeded;
    public int diskNumber;
    public int diskWithCentralDir;
    public long entriesOnDisk;
    public long totalEntries;
    public long centralDirSize;
    /**
     * Starts at -1 so that an unset offset differs from a real offset of 0.
     */
    public long centralDirOffset = -1L;
}
