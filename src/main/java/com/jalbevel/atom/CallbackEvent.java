package com.jalbevel.atom;

public interface CallbackEvent {
    void callbackMethod(int type, String data);
}
