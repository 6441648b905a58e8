// Stand-in for Google Nearby's Message: a payload of bytes.
package com.google.android.gms.nearby.messages;

public class Message {
    private final byte[] content;

    public Message(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }
}
