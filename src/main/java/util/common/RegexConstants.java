/*
 * Constant holder exposing a single int named ZERO, equal to zero.
 */
package util.common;

import java.util.regex.Pattern;

public abstract class RegexConstants {
    public static final int ZERO = 0;

    static {
        Pattern.compile("\\$\\{(.*?)\\}");
    }
}
