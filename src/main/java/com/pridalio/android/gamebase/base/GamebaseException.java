package com.pridalio.android.gamebase.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error of a Gamebase API: the domain it comes from, its code and message, and its cause.
 */
public class GamebaseException extends Exception {
    private final String domain;
    private final int code;

    public GamebaseException(String domain, int code, String message) {
        this(domain, code, message, null);
    }

    public GamebaseException(String domain, int code, String message, Throwable cause) {
        super(message, cause);
        this.domain = domain;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String toJsonString() {
        try {
            JSONObject json = new JSONObject().put("domain", domain).put("code", code).put("message", getMessage());
            Throwable cause = getCause();
            if (cause instanceof GamebaseException) {
                json.put("error", new JSONObject(((GamebaseException) cause).toJsonString()));
            } else if (cause != null) {
                json.put("error", cause.toString());
            }
            return json.toString();
        } catch (JSONException e) {
            return toString();
        }
    }

    @Override
    public String toString() {
        return "GamebaseException{domain=" + domain + ", code=" + code + ", message=" + getMessage() + "}";
    }
}
