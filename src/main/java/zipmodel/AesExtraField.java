package zipmodel;

/** The AES extra data record; version, strength and compressionMethod are 1-based ordinals. */
public class AesExtraField {
    public int signature;
    public int dataSize;
    public int version;
    public String vendorId = "AE";
    public int strength;
    public int compressionMethod;
}
