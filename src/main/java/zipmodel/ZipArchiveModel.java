package zipmodel;

import centraldir.CentralDirectory;

/** The headers of one zip archive, as read by TaggedHolder.readZipModel and written by finalizeZip. */
public class ZipArchiveModel {
    public EndRecord endRecord = new EndRecord();
    public CentralDirectory centralDirectory;
    public Zip64Locator zip64Locator;
    public Zip64EndRecord zip64EndRecord;
    public boolean zip64Format;
    public boolean splitArchive;
}
