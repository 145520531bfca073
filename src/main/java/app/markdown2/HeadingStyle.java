/*
 * Holds a table of six heading scale factors, from 2.0 down to 0.67, and integer fields for list,
 * heading, paragraph and link state.
 */
package app.markdown2;

public final class HeadingStyle {

    public static final float[] headingScales = {2.0f, 1.5f, 1.17f, 1.0f, 0.83f, 0.67f};

    public int listDepth;

    public int headingLevel;

    public int paragraphTight;

    public int linkLevel;

    public int bulletDepth;

    public int orderedNumber;

}
