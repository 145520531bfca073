/*
 * Output stream that keeps no bytes and only counts how many were written, so callers can measure
 * an encoding without holding its data.
 */
package encoding;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    public long byteCount;

    @Override
    public final void write(int b) {
        this.byteCount++;
    }

    @Override
    public final void write(byte[] bytes) {
        this.byteCount += (long) bytes.length;
    }

    @Override
    public final void write(byte[] bytes, int offset, int length) {
        if (offset < 0 || offset > bytes.length || length < 0) {
            throw new IndexOutOfBoundsException();
        }
        // The end < 0 check catches int overflow when offset + length passes Integer.MAX_VALUE.
        int end = offset + length;
        if (end > bytes.length || end < 0) {
            throw new IndexOutOfBoundsException();
        } else {
            this.byteCount += (long) length;
        }
    }
}
