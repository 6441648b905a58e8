package com.cynovio.android.iap;

/**
 * The result of an IAP call: a code, 0 on success, and a message.
 */
public class IapResult {
    private final int code;
    private final String message;

    public IapResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "IapResult{code=" + code + ", message=" + message + "}";
    }
}
