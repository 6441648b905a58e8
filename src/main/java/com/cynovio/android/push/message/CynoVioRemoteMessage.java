package com.cynovio.android.push.message;

/**
 * A message as it arrives from the push server: its sender and the message.
 */
public class CynoVioRemoteMessage {
    private final String senderId;
    private final CynoVioPushMessage message;

    public CynoVioRemoteMessage(String senderId, CynoVioPushMessage message) {
        this.senderId = senderId;
        this.message = message;
    }

    public CynoVioPushMessage getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CynoVioRemoteMessage{senderId=" + senderId + ", message=" + message + "}";
    }
}
