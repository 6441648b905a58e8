package com.pridalio.android.gamebase.error.data;

/**
 * What a required update shows: the message, the store URL that installs the update and the URL of
 * its details.
 */
public class UpdateInfo {
    public final String message;
    public final String installUrl;
    public final String detailUrl;

    private UpdateInfo(String message, String installUrl, String detailUrl) {
        this.message = message;
        this.installUrl = installUrl;
        this.detailUrl = detailUrl;
    }

    public static UpdateInfo from(String message, String installUrl, String detailUrl) {
        return new UpdateInfo(message, installUrl, detailUrl);
    }

    @Override
    public String toString() {
        return "UpdateInfo{message=" + message + ", installUrl=" + installUrl + ", detailUrl=" + detailUrl + "}";
    }
}
