package com.pridalio.android.analytics.exception;

/**
 * A campaign failure with its error code (e.g. 28675 when an image can't be loaded).
 */
public class CampaignException extends Exception {
    private final int mErrorCode;

    public CampaignException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
