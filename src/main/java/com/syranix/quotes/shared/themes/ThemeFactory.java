package com.syranix.quotes.shared.themes;

/**
 * Keeps the theme name of the active collection (e.g. "CLASSIC").
 */
public class ThemeFactory {

    /**
     * Static and null until set; it is lost when the process ends.
     */
    private static String activeTheme;

    public static String getActiveTheme() {
        return activeTheme;
    }

    public static void setActiveTheme(String theme) {
        activeTheme = theme;
    }
}
