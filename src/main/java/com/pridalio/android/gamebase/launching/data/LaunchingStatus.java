package com.pridalio.android.gamebase.launching.data;

/**
 * The launching server's status of the game: its code and message.
 */
public class LaunchingStatus {
    private final int code;
    private final String message;

    public LaunchingStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
