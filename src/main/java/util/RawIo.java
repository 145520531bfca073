/*
 * Encodes and decodes little-endian integers of 2, 4 and up to 8 bytes. The static methods read
 * from an offset in a byte array or fill a buffer from index 0. The write methods encode into this
 * instance's buffers and then send them to a stream. Every call reuses the same buffers, so writes
 * from two threads through one instance could mix their bytes.
 */
package util;

import java.io.IOException;
import java.io.OutputStream;

/** Little-endian reads and writes of zip header fields, with reusable buffers. */
public class RawIo {
    public final byte[] shortBuffer = new byte[2];
    public final byte[] intBuffer = new byte[4];
    public final byte[] longBuffer;

    public RawIo(int longSize) {
        longBuffer = new byte[longSize];
    }

    public static int readShort(int offset, byte[] bytes) {
        // Masking with 0xff stops sign extension, so the bytes {0x34, 0x12} give 0x1234.
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8;
    }

    public static int readInt(int offset, byte[] bytes) {
        // The byte at offset + 3 lands in the top bits, so a high bit set there gives a negative
        // int.
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }

    /** Reads up to 8 bytes from offset; a shorter buffer gives an unsigned value of its bytes. */
    public long readLong(int offset, byte[] bytes) {
        long value = 0L;
        // end is clipped to the array, so a 4-byte array read at 0 yields only 4 bytes. The bytes
        // are taken from the last one down, and each is shifted in below the ones before it:
        // {0x01, 0x02} gives 0x0201.
        int end = Math.min(bytes.length, offset + 8);
        for (int i = end - 1; i >= offset; i--) {
            value = value << 8 | (bytes[i] & 0xff);
        }
        return value;
    }

    public static void putShort(int value, byte[] bytes) {
        bytes[0] = (byte) value;
        bytes[1] = (byte) (value >>> 8);
    }

    public static void putLong(long value, byte[] bytes) {
        // Fills at most 8 bytes, low byte first. A shorter buffer keeps only the low bytes of
        // value.
        for (int i = 0; i < 8 && i < bytes.length; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
    }

    public void writeShort(OutputStream stream, int value) throws IOException {
        putShort(value, shortBuffer);
        stream.write(shortBuffer);
    }

    public void writeInt(OutputStream stream, int value) throws IOException {
        for (int i = 0; i < 4; i++) {
            intBuffer[i] = (byte) (value >>> (8 * i));
        }
        stream.write(intBuffer);
    }

    public void writeLong(OutputStream stream, long value) throws IOException {
        putLong(value, longBuffer);
        // When longBuffer is longer than 8, the bytes past index 7 are neither filled nor written.
        stream.write(longBuffer, 0, Math.min(8, longBuffer.length));
    }
}
