package ziperror;

import java.io.IOException;

/** Thrown when zip headers are missing, corrupt or cannot be written. */
public class ZipFormatException extends IOException {
    public ZipFormatException(String message) {
        super(message);
    }

    public ZipFormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public ZipFormatException(Throwable cause) {
        super(cause);
    }
}
