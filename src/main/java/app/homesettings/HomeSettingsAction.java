package app.homesettings;

/** An event of the home settings screen that HomeSettingsHandler acts on. */
public abstract class HomeSettingsAction {
}
