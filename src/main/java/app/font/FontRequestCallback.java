/*
 * Abstract receiver for the outcome of a font request, with a static text-wrapping helper that
 * uses no instance state.
 */
package app.font;

import android.graphics.Typeface;

public abstract class FontRequestCallback {
    /**
     * Cuts text into width-sized chunks, each prefixed by a tab and each but the last followed by
     * a newline: "abcdefg" with width 3 gives "\tabc\n\tdef\n\tg", plus " )" when withLineNumbers
     * is set, and "" for empty text; width must be positive for the index to advance.
     */
    public static String wrapText(String text, int width, boolean withLineNumbers) {
        StringBuilder login = new StringBuilder();
        int listIndex = 0;

        while (listIndex < text.length()) {
            login.append("\t");

            int nextIndex = listIndex + width;

            if (nextIndex >= text.length()) {
                login.append(text.substring(listIndex));
                if (withLineNumbers) {
                    login.append(" )");
                }
                break;
            } else {
                login.append(text, listIndex, nextIndex);
                login.append("\n");
            }
            listIndex = nextIndex;
        }

        return login.toString();
    }

    public abstract void onFailed(int code);

    public abstract void onFontLoaded(Typeface typeface, boolean fromCache);
}
