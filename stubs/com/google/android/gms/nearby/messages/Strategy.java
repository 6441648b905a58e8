// Stand-in for Google Nearby's Strategy: how long a publication lasts. The stand-in's medium keeps a
// publication until it is unpublished, so the time is taken and not kept.
package com.google.android.gms.nearby.messages;

public class Strategy {
    public static class Builder {
        public Builder setTtlSeconds(int ttlSeconds) {
            return this;
        }

        public Strategy build() {
            return new Strategy();
        }
    }
}
