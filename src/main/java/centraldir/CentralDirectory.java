package centraldir;

import java.util.ArrayList;

/** The central directory: the file headers of an archive. */
public class CentralDirectory {
    public final int kind;
    public ArrayList<Object> headers = new ArrayList<>();

    public CentralDirectory(int kind) {
        this.kind = kind;
    }
}
