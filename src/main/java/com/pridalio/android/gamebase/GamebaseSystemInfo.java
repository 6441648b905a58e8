package com.pridalio.android.gamebase;

public final class GamebaseSystemInfo {
    private static final GamebaseSystemInfo INSTANCE = new GamebaseSystemInfo();
    private final GamebaseLanguage language = new GamebaseLanguage();

    public static GamebaseSystemInfo getInstance() {
        return INSTANCE;
    }

    public GamebaseLanguage getGamebaseLanguage() {
        return language;
    }
}
