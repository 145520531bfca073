/*
 * Holds three constant int tables of nine, four and one entries, named base, tab and button
 * attributes.
 */
package app.background;

@SuppressWarnings("unused")
public abstract class ThemeAttributes {
    public static final int[] baseAttrs = {16842948, 16842964, 2130968824, 2130969217, 2130969759, 2130969821, 2130969965, 2130970012, 2130970013};
    public static final int[] tabAttrs = {2130969077, 2130969084, 2130969086, 2130969088};
    public static final int[] buttonAttrs = {2130969313};
}
