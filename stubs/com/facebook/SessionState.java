// Stand-in for the Facebook Android SDK 3.x SessionState.
package com.facebook;

public enum SessionState {
    CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
