// Stand-in for Google Nearby's SubscribeOptions.
package com.google.android.gms.nearby.messages;

public class SubscribeOptions {
    public static class Builder {
        public SubscribeOptions build() {
            return new SubscribeOptions();
        }
    }
}
