/*
 * Reads a sequence of part files as one continuous read-only file by delegating to a
 * RandomAccessFile on the current part. When a read reaches the end of a part, it moves on to the
 * next part. A seek uses the fixed part size to turn an absolute position into a part index and an
 * offset within that part. The constructor only opens the base file. Because currentIndex starts
 * at 0 and openSplit(0) then returns early, current, files, mode, splitSize and buffer must be
 * assigned before any read or seek.
 */
package split.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class SplitRandomAccessFile extends RandomAccessFile {
    public int currentIndex;
    public long splitSize;

    public RandomAccessFile current;
    public File[] files;
    public String mode;
    public byte[] buffer;

    public SplitRandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    public void openSplit(int index) throws IOException {
        File[] parts = this.files;
        // Asking for the part already marked open does nothing, so currentIndex must always agree
        // with current.
        if (this.currentIndex == index) {
            return;
        }
        // An out-of-range index fails before the open part is closed, so that part stays usable.
        if (index > parts.length - 1) {
            throw new IOException("split counter greater than number of split files");
        }
        RandomAccessFile f = this.current;
        if (f != null) {
            f.close();
        }
        this.current = new RandomAccessFile(parts[index], this.mode);
        this.currentIndex = index;
    }

    @Override
    public long getFilePointer() throws IOException {
        // The pointer is relative to the current part, not to the whole sequence.
        return this.current.getFilePointer();
    }

    @Override
    public long length() throws IOException {
        // Gives the length of the current part only, not the total of all parts.
        return this.current.length();
    }

    @Override
    public int read() throws IOException {
        // Returns the first byte of the shared buffer as an unsigned value from 0 to 255, or -1
        // once the last part is exhausted.
        byte[] b = this.buffer;
        if (this.read(b, 0, b.length) == -1) {
            return -1;
        }
        return b[0] & 0xFF;
    }

    @Override
    public void seek(long pos) throws IOException {
        // For example, splitSize 1000 and pos 2500 give part 2 and offset 500 within it.
        int idx = (int) (pos / this.splitSize);
        if (idx != this.currentIndex) {
            this.openSplit(idx);
        }
        this.current.seek(pos - (idx * this.splitSize));
    }

    @Override
    public void write(int value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(byte[] bytes) {
        this.write(bytes, 0, bytes.length);
        throw null;
    }

    @Override
    public void write(byte[] bytes, int offset, int count) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] b, int start, int len) throws IOException {
        // At the end of a part, the read retries in the next part, so one call returns bytes from
        // a single part. Only the last part yields -1.
        int bytesRead = this.current.read(b, start, len);
        if (bytesRead == -1) {
            if (this.currentIndex == this.files.length - 1) {
                return -1;
            }
            this.openSplit(this.currentIndex + 1);
            return this.read(b, start, len);
        }

        return bytesRead;
    }
}
