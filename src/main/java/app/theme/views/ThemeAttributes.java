/*
 * Holds a static array of four integer attribute ids.
 */
package app.theme.views;

public abstract class ThemeAttributes {

    public static final int[] attributeIds = {2130968870, 2130968871, 2130968872, 2130968873};

}
