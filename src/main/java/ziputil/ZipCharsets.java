package ziputil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class ZipCharsets {
    private ZipCharsets() {}

    /** Names and comments are written as UTF-8. */
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    /** Names without the UTF-8 flag use the original PC code page. */
    public static final String LEGACY = "Cp437";
}
