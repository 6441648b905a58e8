package com.pridalio.android.gamebase.base;

/**
 * Factories of GamebaseException.
 */
public final class GamebaseError {
    private GamebaseError() {
    }

    public static GamebaseException newError(String domain, int code) {
        return new GamebaseException(domain, code, "Error code " + code);
    }

    public static GamebaseException newError(String domain, int code, Throwable cause) {
        return new GamebaseException(domain, code, cause == null ? "Error code " + code : cause.getMessage(), cause);
    }

    public static GamebaseException newErrorWithAppendMessage(String domain, int code, String message) {
        return newErrorWithAppendMessage(domain, code, message, null);
    }

    public static GamebaseException newErrorWithAppendMessage(String domain, int code, String message, Throwable cause) {
        return new GamebaseException(domain, code, "Error code " + code + " : " + message, cause);
    }
}
