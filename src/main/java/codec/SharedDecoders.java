package codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import ziputil.ZipCharsets;

public final class SharedDecoders {
    private SharedDecoders() {}

    /** A given charset wins; otherwise the UTF-8 flag picks UTF-8 or the legacy code page. */
    public static String decodeName(byte[] bytes, boolean utf8, Charset charset) {
        if (charset != null) {
            return new String(bytes, charset);
        }
        if (utf8) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
        try {
            return new String(bytes, ZipCharsets.LEGACY);
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }
}
