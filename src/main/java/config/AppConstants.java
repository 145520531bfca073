package config;

/** Build-wide constants. appVariant numbers the app's variant; this build is the only one, 0. */
public final class AppConstants {
    public static int appVariant = 0;

    private AppConstants() {
    }
}
