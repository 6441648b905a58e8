// Stand-in for Google Nearby's Strategy: how long a publication lasts.
package com.google.android.gms.nearby.messages;

public class Strategy {
    final int ttlSeconds;

    private Strategy(int ttlSeconds) {
        this.ttlSeconds = ttlSeconds;
    }

    public static class Builder {
        private int ttlSeconds = 300;

        public Builder setTtlSeconds(int ttlSeconds) {
            this.ttlSeconds = ttlSeconds;
            return this;
        }

        public Strategy build() {
            return new Strategy(ttlSeconds);
        }
    }
}
