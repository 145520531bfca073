/*
 * Holds a posted message tagged by accessor type, 0 for a string and 1 for bytes.
 */
package app.webview.bridge;

import java.util.Objects;

public final class PostMessageData {
    public final String mData;
    public final int mDataAccessorType;

    public PostMessageData(String data) {
        this.mData = data;
        this.mDataAccessorType = 0;
    }

    public final String getStringData() {
        int type = this.mDataAccessorType;
        // A byte message has type 1, so this throws with "ArrayBuffer expected, but got String".
        if (type != 0) {
            throw new IllegalStateException("Wrong data accessor type detected. " + (type != 0 ? type != 1 ? "Unknown" : "ArrayBuffer" : "String") + " expected, but got String");
        }
        return this.mData;
    }

    /**
     * Rejects null, and stores no string, so mData is null.
     */
    public PostMessageData(byte[] bytes) {
        Objects.requireNonNull(bytes);
        this.mData = null;
        this.mDataAccessorType = 1;
    }
}
