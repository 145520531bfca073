package zipout;

/** An output that writes a zip archive, possibly into split files. */
public interface ZipOutput {
    boolean isSplit();

    SplitOutput getSplitOutput();

    int currentSplitIndex();
}
