package zipout;

import java.io.IOException;

/** An output that knows its position and split index. */
public interface PositionedOutput {
    long filePointer() throws IOException;

    int currentSplitIndex();
}
