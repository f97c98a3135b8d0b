package app.main.res;

/**
 * The build's constants: FLAVOR 0 is the standard build; other flavors are dedicated (private
 * cloud) builds that take their settings from resources.
 */
public final class BuildConfig {

    public static final int FLAVOR = 0;
}
