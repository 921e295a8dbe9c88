package com.caltanix.sdk.utils;

/**
 * The language the game has chosen, which may differ from the system's.
 */
public class LanguageResourceUtils {
    private static String gameLanguageCode = "";

    public static void setGameLanguageCode(String languageCode) {
        gameLanguageCode = languageCode == null ? "" : languageCode;
    }

    public static String getGameLanguageCode() {
        return gameLanguageCode;
    }
}
