// Stand-in for the Facebook Android SDK 3.x Session (the served 3.x lacks
// Settings.setEnforceApp2WebFacebook, which the code calls). Facebook's sign-in is not rebuilt: the
// login screen (LoginActivity) never grants, so a session never opens; it ends
// CLOSED_LOGIN_FAILED, with a FacebookOperationCanceledException when the user backs out.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public class Session {
    private static Session active;
    private static Session loggingIn;

    private SessionState state = SessionState.CREATED;
    private StatusCallback callback;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }

        public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }
    }

    public static Session getActiveSession() {
        return active;
    }

    /** Makes a new active session and, where allowed, shows the login screen; null without it (no token is cached). */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
        Session session = new Session();
        session.callback = callback;
        active = session;
        if (!allowLoginUI) {
            return null;
        }
        session.state = SessionState.OPENING;
        loggingIn = session;
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return session;
    }

    /** The login screen's outcome: the session that was logging in fails with the exception. */
    static void finishLogin(Exception exception) {
        Session session = loggingIn;
        loggingIn = null;
        if (session != null) {
            session.state = SessionState.CLOSED_LOGIN_FAILED;
            session.callback.call(session, session.state, exception);
        }
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public String getAccessToken() {
        return null;
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        throw new UnsupportedOperationException("Session is not open");
    }

    public void requestNewReadPermissions(NewPermissionsRequest request) {
        throw new UnsupportedOperationException("Session is not open");
    }

    public void closeAndClearTokenInformation() {
        close();
    }

    public void close() {
        state = state == SessionState.CLOSED_LOGIN_FAILED ? state : SessionState.CLOSED;
    }

    @Override
    public String toString() {
        return "Session(" + state + ")";
    }
}
