package com.jalbevel.atom;

public interface ConfirmAJCHandler {
    void onCompleted();

    void onFailed(String code, String msg);

    void onError(Throwable t);
}
