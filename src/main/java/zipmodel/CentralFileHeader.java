/*
 * Holds the fields of one central directory entry as plain public fields, with no checks on their
 * values.
 */
package zipmodel;

import java.util.List;

/** One central directory file header. signature, compressionMethod and encryptionMethod are 1-based ordinals. */
public class CentralFileHeader {
    public int signature;
    public int versionMadeBy;
    public int versionNeeded;
    public boolean encrypted;
    public boolean dataDescriptorExists;
    public boolean utf8;
    /**
     * Two raw bytes of the general purpose bit field. The encrypted, dataDescriptorExists and utf8
     * flags are kept in separate fields beside them.
     */
    public byte[] generalPurposeFlags = new byte[2];
    public int compressionMethod;
    public long lastModified;
    public long crc;
    public long compressedSize;
    public long uncompressedSize;
    public int fileNameLength;
    public int extraFieldLength;
    public int diskNumberStart;
    /**
     * Four raw bytes of the external file attributes.
     */
    public byte[] externalAttributes = new byte[4];
    public long localHeaderOffset;
    public String fileName;
    public String comment;
    public List<ExtraField> extraFields;
    /**
     * These stay null until they are assigned.
     */
    public Zip64ExtraInfo zip64Info;
    public AesExtraField aesExtraField;
    public int encryptionMethod;
}
