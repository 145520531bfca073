/*
 * Defines 25 shared home-settings actions with no fields, one constant for each letter from A to
 * Y, each created once when the class loads. The class does not override equals, so two values
 * match only when they are the same object. Code must therefore compare against these constants
 * themselves. A new instance built with the public default constructor would never equal any of
 * them.
 */
package app.homesettings;

public final class SimpleSettingsEvent extends HomeSettingsAction {

    /**
     * The constants differ only by identity, and nothing in this class ties a letter to a
     * particular setting, so their meaning comes from the code that sends and handles them. Adding
     * a constant needs no other change here, but every handler that branches on these values has
     * to learn about it.
     */
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_A = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_B = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_C = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_D = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_E = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_F = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_G = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_H = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_I = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_J = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_K = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_L = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_M = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_N = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_O = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_P = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_Q = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_R = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_S = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_T = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_U = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_V = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_W = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_X = new SimpleSettingsEvent();
    public static final SimpleSettingsEvent SIMPLE_SETTINGS_EVENT_Y = new SimpleSettingsEvent();

}
