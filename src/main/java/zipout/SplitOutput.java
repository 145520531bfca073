package zipout;

import java.io.IOException;

/** An output that writes a zip archive into split files of splitLength bytes (-1 when not split). */
public interface SplitOutput {
    long getSplitLength();

    long getBytesWrittenInSplit();

    void setBytesWrittenInSplit(long bytes);

    int getCurrentSplitNumber();

    void startNextSplit() throws IOException;
}
